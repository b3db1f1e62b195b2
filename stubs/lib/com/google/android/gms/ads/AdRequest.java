/*
 * Stand-in for the ad service's AdRequest (com.google.android.gms.ads): a request that no ad
 * answers.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
