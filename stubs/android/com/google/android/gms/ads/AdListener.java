// Stand-in for Google Mobile Ads' (Play services) ads.AdListener: the two events the app overrides.
// The stand-in ads never load, so neither is called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
