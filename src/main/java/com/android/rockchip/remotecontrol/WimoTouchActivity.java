/*
 * Full-screen activity that plays a video stream from the host named by the "tx-host" intent extra
 * and sends touch, key and accelerometer data back to that host as control requests. onCreate
 * builds the views, measures the display and starts ConnectManager plus a background HandlerThread
 * whose handler runs connection checks and timeouts. onResume and onPause mute or unmute music and
 * bind, resume or pause the WimoManager service. playVideo sizes videoView through setScreenMode
 * and then sets the stream on it, while onError and onCompletion tear the connection down and
 * offer a reconnect dialog. A single dialog field keeps at most one dialog on screen.
 */
package com.android.rockchip.remotecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.protocol.request.KeyControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.MouseControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.TouchControlRequest;
import com.android.rockchip.remotecontrol.ui.FloatView;
import com.android.rockchip.remotecontrol.ui.VideoView;
import com.android.rockchip.remotecontrol.ui.ViewSelectListener;
import com.android.rockchip.remotecontrol.util.Logger;
import com.dortenia.mediacenter.common.util.ReflectionUtils;

/**
 * Implements SensorEventListener for the accelerometer registered in startSensor, plus the
 * MediaPlayer completion and error callbacks that playVideo attaches to videoView.
 */
public class WimoTouchActivity extends Activity implements SensorEventListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String LOG_TAG = "WimoTouchActivity";
	private static final boolean DEBUG = true;

	/**
	 * Values taken by setScreenMode: AUTO is resolved there to SN or FULL and never stored, and
	 * NONE matches no sizing case, so the previous size is reapplied.
	 */
	public static final int SCREEN_MODE_NONE = -1;
	public static final int SCREEN_MODE_AUTO = 0;
	public static final int SCREEN_MODE_SN = 1;
	public static final int SCREEN_MODE_FT = 2;
	public static final int SCREEN_MODE_ORIGINAL = 3;
	public static final int SCREEN_MODE_FULL = 4;
	/**
	 * States compared in updateConnectAction against connectManager.getState().
	 */
	public static final int CONNECT_CONNECTED = 1;
	public static final int CONNECT_DISCONNECTED = 2;
	public static final int CONNECT_FAILED = 3;
	private static final int RECONNECT_TIMEOUT_MS = 15 * 1000;
	/**
	 * Minimum spacing, in milliseconds, that sendTouch keeps between touch packets by sleeping off
	 * the remainder.
	 */
	private static final int FRAME_INTERVAL_MS = 45;

	private FloatView backView;
	private RelativeLayout touchModeZone;
	LinearLayout moreLayout;
	FloatView moreView;
	float[] touchX;
	float[] touchY;
	View loadingView;
	TextView loadingText;
	private SensorManager sensorManager;
	private AudioManager audioManager;
	private int screenWidth;
	private int screenHeight;
	private int screenDensity;
	/**
	 * When positive, these override the size reported by videoView in getVideoWidth and
	 * getVideoHeight.
	 */
	int customWidth;
	int customHeight;
	/**
	 * Output of setScreenMode, written into videoView's layout params; they keep their last value
	 * when a mode matches no case.
	 */
	private int videoWidth;
	private int videoHeight;
	com.dortenia.wimo.service.WimoManager wimoManager;
	private WindowManager windowManager;
	boolean playing = false;
	VideoView videoView;
	private MouseControlRequest mouseRequest;
	private TouchControlRequest sensorSender;
	private KeyControlRequest keySender;
	private HandlerThread listenThread = null;
	/**
	 * Runs on listenThread's looper from onCreate on; connectCheckTask and timeoutTask are posted
	 * to it or removed from it, and it stops running tasks once onDestroy quits that thread.
	 */
	Handler handler = null;
	/**
	 * Passed to ConnectManager and used as the delivery handler for accelerometer events in
	 * startSensor.
	 */
	private Handler playbackHandler = new PlaybackMessageHandler(this);
	private String videoUri;
	/**
	 * Target host from the "tx-host" extra; while it is null every send method skips sending, and
	 * onDestroy sets it back to null.
	 */
	String hostAddress;
	private com.dortenia.mediacenter.MediaCenterChecker mediaCenter;
	private com.android.rockchip.remotecontrol.util.KeepScreenOnHelper keepScreenOn;
	/**
	 * The only dialog slot: each show method dismisses the dialog held here before building a new
	 * one.
	 */
	private AlertDialog dialog;
	boolean paused = false;
	private TextView exitButton;
	private ImageView backButton;
	private TextView ctrlButton;
	TextView connectButton;
	private TextView screenModeButton;
	private ImageView shutdownButton;
	private ImageView searchButton;
	private ImageView slienceButton;
	private ImageView menuButton;
	private ImageView backKeyButton;
	private ImageView volumePlusButton;
	private ImageView zoomOutButton;
	private ImageView zoomInButton;
	private ImageView volumeMinusButton;
	private TextView homeButton;
	TextView gsensorButton;
	private ViewSelectListener floatViewListener = new TopBarClickListener(
			this);
	private View.OnClickListener clickListener = new MainClickListener(this);
	private View.OnClickListener keyClickListener = new ControlClickListener(this);
	private View.OnTouchListener touchListener = new MultiTouchListener(this);
	TableLayout controlKeyLayout;
	ConnectManager connectManager;

	int[] touchIds;
	Runnable timeoutTask = new LoadingTimeoutRunnable(this);
	int loadingCount = 0;
	Runnable connectCheckTask = new ConnectStateChecker(this);
	/**
	 * Starts as FULL; setScreenMode overwrites it with the concrete mode it applied.
	 */
	int screenMode = SCREEN_MODE_FULL;
	boolean gsensorEnabled = false;

	/**
	 * Every state other than CONNECT_CONNECTED, including disconnected and failed, shows the
	 * connect drawable and text.
	 */
	void updateConnectAction(int state) {
		log("update conncet action view:" + state);
		if (state == CONNECT_CONNECTED) {
			connectButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rc_wimodisconnect, 0, 0);
			connectButton.setText(R.string.wimo_disconnect);
		} else {
			connectButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.rc_wimoconnect, 0, 0);
			connectButton.setText(R.string.wimo_connect);
		}
	}

	/**
	 * The pointer arrays go to the request as they are, together with the target view's current
	 * width and height.
	 */
	final void sendTouch(View target, int pointerCount, int[] ids, float[] x,
			float[] y, int action, boolean pressed) {
		if (hostAddress != null) {
			// The request is built once and reused, so its host is the hostAddress seen on the
			// first call; later calls only overwrite the pointer, action and size fields.
			if (mouseRequest == null) {
				mouseRequest = new MouseControlRequest();
				mouseRequest.setHost(hostAddress);
			}
			mouseRequest.setPressed(pressed);
			mouseRequest.setPointerCount(pointerCount);
			mouseRequest.setPointerIds(ids);
			mouseRequest.setPointerX(x);
			mouseRequest.setPointerY(y);
			mouseRequest.setAction(action);
			mouseRequest.setWidth(target.getWidth());
			mouseRequest.setHeight(target.getHeight());
			// The time the send takes is measured so the sleep below can fill up the interval,
			// blocking the calling thread: a 10 ms send is followed by a 35 ms sleep, while a send
			// of 45 ms or more gets no sleep.
			long start = System.currentTimeMillis();
			mouseRequest.send(56456);
			long cost = System.currentTimeMillis() - start;
			// keep consecutive touch packets at least FRAME_INTERVAL_MS apart
			if (cost < FRAME_INTERVAL_MS) {
				// An interrupted sleep is swallowed, so the call just returns early.
				try {
					Thread.sleep(FRAME_INTERVAL_MS - cost);
				} catch (Exception e) {
				}
			}
		} else {
			// With no host the touch is dropped and a toast asks the user to pick a device.
			showToast(getResources().getString(R.string.choose_control_device));
		}
	}

	/**
	 * Output depends on the compile-time DEBUG flag, which is true here.
	 */
	void log(String s) {
		if (DEBUG) {
			Log.d(LOG_TAG, s);
		}
	}

	/**
	 * msg is a string resource id; OK runs VideoRetryListener and Cancel runs
	 * DismissDialogListener.
	 */
	void showReconnectDialog(int msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		log("show reconnect dialog");
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.wimorc_connect_fail_title);
		b.setMessage(msg);
		b.setPositiveButton(android.R.string.ok,
				new VideoRetryListener(this));
		b.setNegativeButton(android.R.string.cancel,
				new DismissDialogListener(this));
		dialog = b.create();
		dialog.show();
	}

	/**
	 * A repeat call with the URL already playing is ignored; any other call stops current playback
	 * first, so a null or blank URL leaves the view stopped and only shows a toast.
	 */
	void playVideo(String url) {
		if (videoView.isPlaying() && videoUri != null && videoUri.equals(url)) {
			log("this uri is already playing");
		} else {
			videoView.stopPlayback();
			videoUri = url;
			Log.i("URL", String.valueOf(videoUri));
			if (videoUri == null || videoUri.toString().trim().equals("")) {
				showToast("uri error!");
			} else {
				playing = false;
				// Reapplies the current mode before the new URI is set, so the sizes it reads come
				// from customWidth and customHeight or from what videoView reports at this moment.
				setScreenMode(screenMode);
				videoView.setVideoURI(Uri.parse(videoUri));
				log("Video URI:" + videoUri);
				// Listeners are set again for every new URL; VideoPreparedListener receives the
				// prepared callback.
				videoView.setOnErrorListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnPreparedListener(new VideoPreparedListener(this));
				videoView.requestFocus();
			}
		}
	}

	/**
	 * Sizes videoView for the given mode from screenWidth and screenHeight, stores the mode, then
	 * writes videoWidth and videoHeight into its layout params.
	 */
	void setScreenMode(int mode) {
		switch (mode) {
		case SCREEN_MODE_AUTO:
			// Sources with width >= height get SN and taller ones get FULL; the recursive call
			// stores that mode and lays out, so the return skips the layout step here.
			setScreenMode(getVideoWidth() >= getVideoHeight() ? SCREEN_MODE_SN
					: SCREEN_MODE_FULL);
			return;
		case SCREEN_MODE_SN:
			// Stretches to the whole screen whatever the source aspect ratio.
			videoWidth = screenWidth;
			videoHeight = screenHeight;
			break;
		case SCREEN_MODE_FT:
			// Fits a 16:9 box: on 1280x800, 1280 x 720 fits; on 800x400 the height 450 is too
			// tall, so height becomes 400 and width 400*16/9 = 711 in integer division.
			videoWidth = screenWidth;
			videoHeight = videoWidth * 9 / 16;
			if (videoHeight > screenHeight) {
				videoHeight = screenHeight;
				videoWidth = videoHeight * 16 / 9;
			}
			break;
		case SCREEN_MODE_ORIGINAL:
			// Same fit for 4:3: on 1280x800 the height 960 exceeds 800, so the size becomes 1066 x
			// 800.
			videoWidth = screenWidth;
			videoHeight = videoWidth * 3 / 4;
			if (videoHeight > screenHeight) {
				videoHeight = screenHeight;
				videoWidth = videoHeight * 4 / 3;
			}
			break;
		case SCREEN_MODE_FULL:
			// Keeps the source aspect ratio sw and picks the side that fills the screen: a
			// 1920x1080 source on 1280x800 gives sw about 1.78, cutHeight 720 and cutWidth 1422,
			// so the first branch yields 1280 x 720.
			int originWidth = getVideoWidth();
			int originHeight = getVideoHeight();
			float sw = (float) originWidth / (float) originHeight;
			int cutHeight = (int) (screenWidth / sw);
			int cutWidth = (int) (screenHeight * sw);
			int cutSize1 = screenWidth * cutHeight;
			int cutSize2 = screenHeight * cutWidth;
			if (cutHeight <= screenHeight && cutWidth > screenWidth) {
				videoWidth = screenWidth;
				videoHeight = cutHeight;
			} else if (cutHeight > screenHeight && cutWidth <= screenWidth) {
				videoWidth = cutWidth;
				videoHeight = screenHeight;
			} else if (cutHeight <= screenHeight && cutWidth <= screenWidth) {
				if (cutSize1 > cutSize2) {
					videoWidth = screenWidth;
					videoHeight = cutHeight;
				} else {
					videoWidth = cutWidth;
					videoHeight = screenHeight;
				}
			} else {
				videoWidth = originWidth;
				videoHeight = originHeight;
			}
			Logger.log("originWidth=" + String.valueOf(originWidth) + " originHeight"
					+ String.valueOf(originHeight));
			break;
		}
		screenMode = mode;
		// The cast needs videoView's parent to be a FrameLayout; lp is changed in place, and
		// requestLayout makes the new size take effect.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
		lp.width = videoWidth;
		lp.height = videoHeight;
		videoView.requestLayout();
		videoView.invalidate();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * handler must already exist from onCreate; the connect check runs 3 s later on listenThread,
	 * and the button then shows whatever state connect left.
	 */
	private void startConnecting() {
		loadingText.setText(R.string.video_loading);
		loadingView.setVisibility(View.VISIBLE);
		handler.postDelayed(connectCheckTask, 3000);
		loadingCount = 0;
		connectManager.connect(hostAddress);
		updateConnectAction(connectManager.getState());
	}

	final void stopPlayback() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	/**
	 * Closes the cached mouse request and clears it, so a later sendTouch would build a new one,
	 * then closes the connection manager.
	 */
	private void releaseResources() {
		if (mouseRequest != null) {
			mouseRequest.close();
			mouseRequest = null;
		}
		if (connectManager != null) {
			connectManager.close();
		}
	}

	/**
	 * All seven top buttons share one MainClickListener instance.
	 */
	private void initTopButtons() {
		homeButton = (TextView) this.findViewById(R.id.rchome);
		gsensorButton = (TextView) this.findViewById(R.id.rcgsensor);
		exitButton = (TextView) this.findViewById(R.id.rcexit);
		backButton = (ImageView) this.findViewById(R.id.rcback);
		ctrlButton = (TextView) this.findViewById(R.id.rcctrl);
		connectButton = (TextView) this.findViewById(R.id.rcwimoconnect);
		screenModeButton = (TextView) this.findViewById(R.id.rcscreenmode);

		homeButton.setOnClickListener(clickListener);
		gsensorButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		ctrlButton.setOnClickListener(clickListener);
		connectButton.setOnClickListener(clickListener);
		screenModeButton.setOnClickListener(clickListener);
	}

	/**
	 * The nine key buttons share ControlClickListener, and the shutdown button also gets a
	 * long-click handler.
	 */
	private void initControlButtons() {
		shutdownButton = (ImageView) this.findViewById(R.id.controlShutdown);
		searchButton = (ImageView) this.findViewById(R.id.controlSearch);
		slienceButton = (ImageView) this.findViewById(R.id.controlSlience);
		menuButton = (ImageView) this.findViewById(R.id.controlMenu);
		backKeyButton = (ImageView) this.findViewById(R.id.controlBack);
		volumePlusButton = (ImageView) this
				.findViewById(R.id.controlVolumeplus);
		zoomOutButton = (ImageView) this.findViewById(R.id.controlZoomout);
		zoomInButton = (ImageView) this.findViewById(R.id.controlZoomin);
		volumeMinusButton = (ImageView) this
				.findViewById(R.id.controlVolumeminus);

		shutdownButton.setOnClickListener(keyClickListener);
		shutdownButton
				.setOnLongClickListener(new ShutdownLongClickListener(this));
		searchButton.setOnClickListener(keyClickListener);
		slienceButton.setOnClickListener(keyClickListener);
		menuButton.setOnClickListener(keyClickListener);
		backKeyButton.setOnClickListener(keyClickListener);
		volumePlusButton.setOnClickListener(keyClickListener);
		zoomOutButton.setOnClickListener(keyClickListener);
		zoomInButton.setOnClickListener(keyClickListener);
		volumeMinusButton.setOnClickListener(keyClickListener);
	}

	/**
	 * AUTO and NONE have no case, so for them the button keeps its previous icon and text.
	 */
	final void updateScreenModeView() {
		switch (screenMode) {
		case SCREEN_MODE_SN:
			screenModeButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.screen_sn, 0, 0);
			screenModeButton.setText(R.string.mode_sn);
			break;
		case SCREEN_MODE_FT:
			screenModeButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.screen_ft, 0, 0);
			screenModeButton.setText(R.string.mode_ft);
			break;
		case SCREEN_MODE_ORIGINAL:
			screenModeButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.originalscreen, 0, 0);
			screenModeButton.setText(R.string.original);
			break;
		case SCREEN_MODE_FULL:
			screenModeButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.fullscreen, 0, 0);
			screenModeButton.setText(R.string.full_mode);
			break;
		}
	}

	/**
	 * Called after each sensor start or stop so the label follows gsensorEnabled.
	 */
	private void updateGsensorText() {
		if (gsensorEnabled) {
			gsensorButton.setText(R.string.gsensor_off);
		} else {
			gsensorButton.setText(R.string.gsensor_on);
		}
	}

	/**
	 * Shown for the Back key from onKeyDown; OK runs FinishDismissListener and Cancel runs
	 * CancelDialogListener.
	 */
	final void showExitDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		log("show exit dialog");
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.wimorc_exit_title);
		b.setMessage(R.string.wimorc_exit_msg);
		b.setPositiveButton(android.R.string.ok,
				new FinishDismissListener(this));
		b.setNegativeButton(android.R.string.cancel,
				new CancelDialogListener(this));
		dialog = b.create();
		dialog.show();
	}

	final void showSettingsDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		log("wimo setting dialog");
		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.wimo_settings_title)
				.setMessage(R.string.wimo_settings_msg)
				.setPositiveButton(android.R.string.ok,
						new WimoCloseListener(this))
				.setNegativeButton(android.R.string.cancel,
						new ExitFinishListener(this)).create();
		// Not cancelable, so Back or a tap outside cannot close it and one of the two buttons must
		// be chosen.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Builds a fresh request each time and tries up to three sends, stopping at the first that
	 * returns true: false, false, true takes three attempts, and three failures end silently.
	 */
	private void startGsensorReport() {
		if (hostAddress != null) {
			TouchControlRequest control = new TouchControlRequest();
			control.setHost(hostAddress);
			control.setCommand(RequestCodes.TYPE_SENSOR_START);
			int count = 0;
			boolean sent = false;
			while (!sent && count < 3) {
				sent = control.send(56456);
				count++;
			}
		}
	}

	/**
	 * Mirror of startGsensorReport with the stop command; it also runs through stopSensor on every
	 * onPause, whether or not reporting was started.
	 */
	private void stopGsensorReport() {
		if (hostAddress != null) {
			TouchControlRequest control = new TouchControlRequest();
			control.setHost(hostAddress);
			control.setCommand(RequestCodes.TYPE_SENSOR_STOP);
			int count = 0;
			boolean sent = false;
			while (!sent && count < 3) {
				sent = control.send(56456);
				count++;
			}
		}
	}

	protected void setFullscreen() {
		if (isIcsOrLater()) {
			// 6 hides both the status bar and the navigation bar
			ReflectionUtils.invoke(getWindow().getDecorView(), "setSystemUiVisibility",
					new Class[] { int.class },
					new Object[] { Integer.valueOf(6) });
		} else {
			// Before API 14 the window's full-screen flag is set instead.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * title and msg are string resource ids; OK finishes through FinishActivityListener and Cancel
	 * goes to PlainDismissListener.
	 */
	public void showErrorDialog(int title, int msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		log("show error dialog");
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(title);
		b.setMessage(msg);
		b.setPositiveButton(android.R.string.ok,
				new FinishActivityListener(this));
		b.setNegativeButton(android.R.string.cancel,
				new PlainDismissListener(this));
		dialog = b.create();
		dialog.show();
	}

	/**
	 * Sends one event per call, so a press takes separate calls with down true and then false;
	 * long press is always false, and the cached request keeps the host of its first use.
	 */
	public void sendKey(KeyBase dn, boolean down) {
		if (dn == null) {
			return;
		}
		int key = dn.getKeyCode();
		if (hostAddress != null) {
			log("key code:" + key + " post at " + System.currentTimeMillis());
			if (keySender == null) {
				keySender = new KeyControlRequest();
				keySender.setHost(hostAddress);
			}
			keySender.setKeyCode(key);
			keySender.setDown(down);
			keySender.setLongPress(false);
			keySender.send(56456);
		} else {
			showToast(getResources().getString(R.string.choose_control_device));
		}
	}

	/**
	 * True on API 14 (Ice Cream Sandwich) and later; it gates the reflective calls.
	 */
	protected boolean isIcsOrLater() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		}
		return false;
	}

	/**
	 * A positive customWidth or customHeight wins; otherwise the size videoView reports is
	 * returned, which setScreenMode reads.
	 */
	public int getVideoWidth() {
		return customWidth > 0 ? customWidth : videoView.getVideoWidth();
	}

	public int getVideoHeight() {
		return customHeight > 0 ? customHeight : videoView.getVideoHeight();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		log("video play complete");
		playing = false;
		showReconnectDialog(R.string.wimo_internal_error);
		loadingView.setVisibility(View.GONE);
		connectButton.setClickable(true);
		connectManager.disconnect(hostAddress);
		updateConnectAction(connectManager.getState());
		// timeoutTask was posted on handler, so it is removed there to keep it from firing after
		// the teardown.
		handler.removeCallbacks(timeoutTask);
		stopPlayback();
	}

	/**
	 * Remeasures the display as onCreate does, raw height included on API 14 and later, and
	 * updates the float views' bounds; videoView keeps its size until setScreenMode runs again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (isIcsOrLater()) {
			// getRawHeight is read by reflection, and a null result keeps the getHeight value.
			Object heightObj = ReflectionUtils.invoke(display, "getRawHeight", new Object[0]);
			if (heightObj != null) {
				screenHeight = (Integer) heightObj;
			}
		}
		backView.setBounds(screenWidth, screenHeight);
		moreView.setBounds(screenWidth, screenHeight);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate");
		setFullscreen();
		Intent intent = getIntent();
		// Null when the extra is missing, which makes the send methods skip sending.
		hostAddress = intent.getStringExtra("tx-host");
		setContentView(R.layout.wimo_touchzone);
		videoView = (VideoView) findViewById(R.id.videoView);
		loadingView = findViewById(R.id.loadingView);
		loadingText = (TextView) findViewById(R.id.loadingText);
		touchModeZone = (RelativeLayout) this
				.findViewById(R.id.touchmodezone);
		touchModeZone.setOnTouchListener(touchListener);
		backView = (FloatView) this.findViewById(R.id.backView);
		backView.setListener(floatViewListener);
		backView.setOnClickListener(new EmptyClickListener(this));
		moreView = (FloatView) this.findViewById(R.id.moreView);
		moreView.setListener(floatViewListener);
		moreView.setOnClickListener(new EmptyClickListener(this));
		moreLayout = (LinearLayout) this.findViewById(R.id.moreLayout);
		controlKeyLayout = (TableLayout) findViewById(R.id.controlKeyLayout);
		initTopButtons();
		initControlButtons();
		// Display size; on API 14 and later the raw height replaces getHeight when reflection
		// returns a value.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (isIcsOrLater()) {
			Object heightObj = ReflectionUtils.invoke(display, "getRawHeight", new Object[0]);
			if (heightObj != null) {
				screenHeight = (Integer) heightObj;
			}
		}
		// densityDpi goes to both float views along with the bounds.
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenDensity = dm.densityDpi;
		backView.setBounds(screenWidth, screenHeight);
		moreView.setBounds(screenWidth, screenHeight);
		backView.setDensity(screenDensity);
		moreView.setDensity(screenDensity);
		log("screen info:" + screenWidth + "," + screenHeight + ","
				+ screenDensity);
		keepScreenOn = new com.android.rockchip.remotecontrol.util.KeepScreenOnHelper(this);
		keepScreenOn.start();
		// ConnectManager reports through playbackHandler, and init runs before any connect call.
		connectManager = new ConnectManager(this, playbackHandler);
		connectManager.init();
		mediaCenter = new com.dortenia.mediacenter.MediaCenterChecker(this);
		// Background looper for handler; started here and quit in onDestroy.
		listenThread = new HandlerThread("Listen_Prepared");
		listenThread.start();
		handler = new Handler(listenThread.getLooper());
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the host makes any late send call skip sending.
		hostAddress = null;
		videoUri = null;
		releaseResources();
		// Stops handler's looper, so posted checks and timeouts no longer run.
		listenThread.quit();
		keepScreenOn.stop();
		if (wimoManager != null) {
			wimoManager.release();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		log("wimoView error:" + what + "," + extra);
		// This one what/extra pair is reported as handled and ignored, leaving playback and
		// connection as they are.
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			if (extra == -1111) {
				return true;
			}
		}
		// Every other error gets the same teardown as onCompletion and is reported as handled.
		playing = false;
		showReconnectDialog(R.string.wimo_internal_error);
		loadingView.setVisibility(View.GONE);
		connectButton.setClickable(true);
		connectManager.disconnect(hostAddress);
		updateConnectAction(connectManager.getState());
		handler.removeCallbacks(timeoutTask);
		stopPlayback();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			// Handled here, so the activity does not also finish behind the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Undoes onResume's mute, pauses the Wimo service and stops the accelerometer together
		// with its host report.
		super.onPause();
		log("onPause");
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		playing = false;
		if (wimoManager != null) {
			wimoManager.setPaused(this, true);
		}
		stopSensor();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		log("onRestart");
	}

	@Override
	protected void onResume() {
		log("onResume");
		super.onResume();
		// Music stays muted while the activity is in front; onPause unmutes it.
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		// Without the media center nothing is bound; the first resume creates WimoManager and
		// binds, and later resumes either unpause it, maybe showing settings, or bind again when
		// it is not connected.
		if (mediaCenter.isAvailable()) {
			if (wimoManager == null) {
				log("new wimomanager");
				wimoManager = new com.dortenia.wimo.service.WimoManager(this);
				wimoManager.setConnectedCallback(new WimoBindCallback(this));
				if (wimoManager.bindService()) {
					log("bind success");
				} else {
					log("bind fail");
				}
			} else {
				if (wimoManager.isConnected()) {
					log("wimomanager connected");
					wimoManager.setPaused(this, false);
					if (wimoManager.shouldShowSettings()) {
						showSettingsDialog();
					}
				} else {
					log("wimomanager disconnected");
					if (wimoManager.bindService()) {
						log("bind success");
					} else {
						log("bind fail");
					}
				}
			}
		}
	}

	/**
	 * Runs on playbackHandler, which is also passed to registerListener, and sends synchronously
	 * there. Accuracy is sent as the action field.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values 0, 1 and 2 are the accelerometer's x, y and z axes, sent as touch x, touch y and
		// pressure; the cached sender keeps the host of its first use.
		if (hostAddress != null) {
			if (sensorSender == null) {
				sensorSender = new TouchControlRequest();
				sensorSender.setHost(hostAddress);
			}
			float[] values = event.values;
			sensorSender.setTouchX(values[0]);
			sensorSender.setTouchY(values[1]);
			sensorSender.setPressure(values[2]);
			sensorSender.setAction(event.accuracy);
			sensorSender.send(56456);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		log("onStart");
	}

	@Override
	protected void onStop() {
		log("onStop");
		super.onStop();
	}

	/**
	 * The host report goes first, then the listener is registered at game rate with callbacks
	 * delivered through playbackHandler.
	 */
	public void startSensor() {
		startGsensorReport();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_GAME, playbackHandler);
		gsensorEnabled = true;
		updateGsensorText();
	}

	/**
	 * gsensorEnabled is cleared only if unregistering does not throw, while the label is updated
	 * either way.
	 */
	public void stopSensor() {
		stopGsensorReport();
		try {
			sensorManager.unregisterListener(this);
			gsensorEnabled = false;
		} catch (Exception e) {
			log("unRegisterListener error:" + e);
		}
		updateGsensorText();
	}
}
