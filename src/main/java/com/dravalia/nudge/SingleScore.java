package com.dravalia.nudge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** Whole numbers kept by key on the device, so they outlast the Activity. */
public class SingleScore {
	private final SharedPreferences scores;

	public SingleScore(Activity activity) {
		scores = activity.getSharedPreferences("scores", Context.MODE_PRIVATE);
	}

	/** The number kept under the key, 0 when there is none. */
	public int load_localscore_simple(String key) {
		return scores.getInt(key, 0);
	}

	public void save_localscore_simple(int value, String key) {
		scores.edit().putInt(key, value).apply();
	}

	/**
	 * Keeps the value only when it beats the one kept: when it is higher if higherIsBetter, else
	 * when it is lower or nothing is kept yet.
	 */
	public void save_localscore_simple(int value, String key, boolean higherIsBetter) {
		int kept = load_localscore_simple(key);
		if (higherIsBetter ? value > kept : !scores.contains(key) || value < kept)
			save_localscore_simple(value, key);
	}
}
