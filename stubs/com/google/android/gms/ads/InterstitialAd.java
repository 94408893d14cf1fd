// Stand-in for the ad library (com.google.android.gms.ads), which no registry here serves: there
// is no ad service, so a load always succeeds a moment later and show() only logs. Only the
// members MainGame calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	static final String TAG = "InterstitialAd";

	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The load ends later on the main thread, where the listener set by then hears of it. */
	public void loadAd(AdRequest request) {
		mainThread.post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	/** Shows no ad, as there is no ad service: logs it, and the ad is used up. */
	public void show() {
		if (loaded) {
			Log.i(TAG, "interstitial shown for " + adUnitId);
			loaded = false;
		}
	}
}
