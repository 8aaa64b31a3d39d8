/*
 * Stand-in for the ad library's listener of ad events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
