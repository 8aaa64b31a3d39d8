/*
 * Stand-in for the ad library's request: it carries nothing, since no ad server can be reached
 * here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
