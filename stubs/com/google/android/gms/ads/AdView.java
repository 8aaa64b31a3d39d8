/*
 * Stand-in for the ad library's banner view: no ad server can be reached here, so loadAd never
 * loads an ad and the listener's onAdLoaded is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		// No ad ever loads, so there is nothing to tell the listener.
	}

	public void loadAd(AdRequest request) {
		// No ad server: nothing loads.
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
