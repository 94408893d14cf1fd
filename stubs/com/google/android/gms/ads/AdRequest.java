// Stand-in for the ad library (com.google.android.gms.ads), which no registry here serves: there
// is no ad service, so a request carries nothing. Only the members MainGame calls.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
