/*
 * Single shared holder of the screen size and of the sizes derived from it: bar heights, key and
 * popup text sizes, and small-key size. onConfigurationChanged reads the display and recomputes
 * every size only when the orientation differs from the stored configuration, then copies the new
 * configuration in. All size getters return 0 until that has happened once. updateScale stores the
 * pixels per dp in a static scale, which the normal-mode panel height uses, and the mode setters
 * choose between the two panel heights.
 */
package com.android.rockchip.remotecontrol;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenMetrics {
	private final static int MODE_NORMAL = 1;// screen normal
	private final static int MODE_ALTERNATE = 2;

	private final static float PORTRAIT_TOP_RATIO = 0.081f;
	private final static float LANDSCAPE_TOP_RATIO = 0.117f;
	private final static float PORTRAIT_BAR_RATIO = 0.084f;
	private final static float LANDSCAPE_BAR_RATIO = 0.125f;

	private final static float SMALL_KEY_RATIO_A = 0.06f;
	private final static float SMALL_KEY_RATIO_B = 0.05f;
	private final static float KEY_RATIO_A = 0.075f;
	private final static float KEY_RATIO_B = 0.055f;

	private final static float WIDE_KEY_RATIO_A = 0.14f;
	private final static float WIDE_KEY_RATIO_B = 0.085f;

	private static ScreenMetrics instance;
	private static float scale = 1.0F; // default

	private Configuration configuration;
	private boolean ready;
	private int bottomBarHeight;
	private int topBarHeight;

	private int keyTextSize;
	private int wideKeyTextSize;
	private int popupTextSize;
	private int widePopupTextSize;
	private int smallKeyWidth;
	private int smallKeyHeight;

	private int screenWidth;
	private int screenHeight;

	private int mode = MODE_NORMAL;

	private ScreenMetrics() {
		configuration = new Configuration();
		ready = false;
	}

	public static ScreenMetrics getInstance() {
		if (instance == null) {
			instance = new ScreenMetrics();
		}
		return instance;
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Rounds by adding 0.5 before truncating, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return (int) (px / displayMetrics.density + 0.5f);
	}

	public boolean isReady() {
		return ready;
	}

	public void updateScale(Context context) {
		// Whole pixels per dp after rounding, e.g. density 1.5 gives 2 and density 1.33 gives 1.
		// scale stays 1.0 until this runs.
		scale = dpToPx(context, 1.0f);
	}

	public float getDefaultScale() {
		return 1.0f;
	}

	public float getLandscapeScale() {
		return Configuration.ORIENTATION_LANDSCAPE == this.configuration.orientation ? 0.7f
				: 1.0f;
	}

	public void onConfigurationChanged(Configuration configuration,
			Context context) {
		if (this.configuration.orientation != configuration.orientation) {
			int base;
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			this.screenWidth = display.getWidth();
			this.screenHeight = display.getHeight();

			// A square screen counts as landscape. Either way, base is the shorter side, so key
			// sizes match in both orientations. 720x1280 gives a top bar of 103 and a bottom bar
			// of 107 in portrait, and 1280x720 gives 84 and 90 in landscape.
			if (this.screenHeight > this.screenWidth) {
				this.topBarHeight = (int) (this.screenHeight * PORTRAIT_TOP_RATIO);
				this.bottomBarHeight = (int) (this.screenHeight * PORTRAIT_BAR_RATIO);
				base = this.screenWidth;
			} else {
				this.topBarHeight = (int) (this.screenHeight * LANDSCAPE_TOP_RATIO);
				this.bottomBarHeight = (int) (this.screenHeight * LANDSCAPE_BAR_RATIO);
				base = this.screenHeight;
			}

			// With a base of 720: key text 54 (wide keys 39), popup text 100 (wide keys 61), small key 43x36.
			this.keyTextSize = (int) (base * KEY_RATIO_A);
			this.wideKeyTextSize = (int) (base * KEY_RATIO_B);
			this.popupTextSize = (int) (base * WIDE_KEY_RATIO_A);
			this.widePopupTextSize = (int) (base * WIDE_KEY_RATIO_B);
			this.smallKeyWidth = (int) (base * SMALL_KEY_RATIO_A);
			this.smallKeyHeight = (int) (base * SMALL_KEY_RATIO_B);
		}
		// Copied after the check, so the next call compares against this orientation. A fresh
		// Configuration starts with an undefined orientation, so the first call with a real one
		// recomputes.
		this.configuration.updateFrom(configuration);
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getTopBarHeight() {
		return this.topBarHeight;
	}

	public int getBottomBarHeight() {
		return this.bottomBarHeight;
	}

	public int getPopupTextSize(boolean isWide) {
		return isWide ? this.widePopupTextSize : this.popupTextSize;
	}

	public int getKeyTextSize(boolean isWide) {
		return isWide ? this.wideKeyTextSize : this.keyTextSize;
	}

	public int getSmallKeyWidth() {
		return this.smallKeyWidth;
	}

	public int getSmallKeyHeight() {
		return this.smallKeyHeight;
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}

	public void setModeNormal() {
		this.mode = MODE_NORMAL;
	}

	public void setModeAlternate() {
		this.mode = MODE_ALTERNATE;
	}

	public void setMode(boolean modeNormal) {
		if (modeNormal) {
			this.mode = MODE_NORMAL;
		} else {
			this.mode = MODE_ALTERNATE;
		}
	}

	public int getPanelWidth() {
		if (mode == MODE_ALTERNATE) {
			return this.screenWidth;
		}
		return this.screenWidth;
	}

	public int getPanelHeight() {
		// Alternate mode is four top bars tall. Normal mode is the screen height minus 80 dp, e.g.
		// 1280 - 80 * 2 = 1120 px at scale 2.
		if (mode == MODE_ALTERNATE) {
			return this.topBarHeight * 4;
		}
		return this.screenHeight - (int) (80 * scale);
	}

	/**
	 * Reads the stored configuration, so it reflects the last onConfigurationChanged call.
	 */
	public boolean hasHardKeyboard() {
		return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
				&& configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
	}
}
