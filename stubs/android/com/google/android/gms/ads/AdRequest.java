// Stand-in for Google Mobile Ads' (Play services) ads.AdRequest: an empty request; no ads are served.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
