/*
 * Keeps three on/off settings (sound, vibrate, prediction) in static fields, loaded from
 * SharedPreferences when the instance is built and written back only by save. getInstance builds
 * the single instance and counts callers, and release undoes one count. The setters and getters
 * touch only memory, so a change lasts past a reload only once save has run.
 */
package com.android.rockchip.remotecontrol;

import android.content.SharedPreferences;

public class AppPrefs {
	private static AppPrefs instance = null;
	/**
	 * Number of getInstance calls not yet matched by release. At zero the instance is dropped, and
	 * the next getInstance reloads the flags from the preferences, which loses any change not yet
	 * saved.
	 */
	private static int refCount = 0;
	private static SharedPreferences prefs = null;
	private static final String KEY_SOUND = "Sound";
	private static final String KEY_VIBRATE = "Vibrate";
	private static final String KEY_PREDICTION = "Prediction";
	private static boolean soundEnabled;
	private static boolean vibrateEnabled;
	private static boolean predictionEnabled;

	protected AppPrefs(SharedPreferences preferences) {
		prefs = preferences;
		this.load();
	}

	public static AppPrefs getInstance(SharedPreferences preferences) {
		if (instance == null) {
			instance = new AppPrefs(preferences);
		}
		// Checked only when assertions are enabled. While the instance lives, only the preferences
		// given when it was built are used.
		assert preferences == prefs;
		refCount += 1;
		return instance;
	}

	/**
	 * Needs getInstance to have run at least once, since prefs is set only in the constructor.
	 * commit writes synchronously and its boolean result is not checked.
	 */
	public static void save() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_VIBRATE, vibrateEnabled);
		editor.putBoolean(KEY_SOUND, soundEnabled);
		editor.putBoolean(KEY_PREDICTION, predictionEnabled);
		editor.commit();
	}

	public static void setSoundEnabled(boolean enable) {
		if (AppPrefs.soundEnabled != enable) {
			AppPrefs.soundEnabled = enable;
		}
	}

	public static void release() {
		refCount -= 1;
		if (refCount == 0) {
			instance = null;
		}
	}

	public static void setVibrateEnabled(boolean enable) {
		if (AppPrefs.vibrateEnabled != enable) {
			AppPrefs.vibrateEnabled = enable;
		}
	}

	public static void setPredictionEnabled(boolean enable) {
		if (AppPrefs.predictionEnabled != enable) {
			AppPrefs.predictionEnabled = enable;
		}
	}

	public static boolean isSoundEnabled() {
		return AppPrefs.soundEnabled;
	}

	public static boolean isVibrateEnabled() {
		return AppPrefs.vibrateEnabled;
	}

	public static boolean isPredictionEnabled() {
		return AppPrefs.predictionEnabled;
	}

	/**
	 * Defaults when a key is absent: sound on, vibrate off, prediction on.
	 */
	private void load() {
		AppPrefs.soundEnabled = AppPrefs.prefs.getBoolean(KEY_SOUND, true);
		AppPrefs.vibrateEnabled = AppPrefs.prefs.getBoolean(KEY_VIBRATE, false);
		AppPrefs.predictionEnabled = AppPrefs.prefs.getBoolean(KEY_PREDICTION, true);
	}
}
