/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves. It holds
 * nothing: the stand-in AdView shows no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
