// Stand-in for the ad library (com.google.android.gms.ads), which no registry here serves.
// Only the members MainGame calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
