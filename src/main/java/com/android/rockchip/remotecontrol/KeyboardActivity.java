/*
 * Runs a remote-control screen with a soft keyboard, a touch pad with scroll strips, a direction
 * zone and a motion-sensor switch, and sends key, touch and scroll requests over UDP port 56456 to
 * the host held in deviceId. onResume starts a UPnP watcher and binds the Wimo service.
 * Connecting, or failing to bind, leads either to loading the device stored in preferences
 * (checked on a new thread) or to restarting the sensor. The selector dialog and device broadcasts
 * feed updateControlDevice, and onDestroy saves deviceId and deviceName. Senders are created on
 * first use for the current host, and tab, input mode, touch-screen mode and help visibility live
 * in fields so setupViews can rebuild the views.
 */
package com.android.rockchip.remotecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.protocol.request.KeyControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.MouseControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.ScrollControlRequest;
import com.android.rockchip.remotecontrol.ui.DeviceSelectorDialog;
import com.android.rockchip.remotecontrol.ui.OrientationZone;
import com.android.rockchip.remotecontrol.ui.PopupTipWindow;
import com.android.rockchip.remotecontrol.ui.ScrollHZone;
import com.android.rockchip.remotecontrol.ui.ScrollVZone;
import com.android.rockchip.remotecontrol.ui.SkbContainer;
import com.android.rockchip.remotecontrol.ui.Tablayout;
import com.android.rockchip.remotecontrol.ui.TouchZone;
import com.dortenia.mediacenter.DLNAManager;
import com.dortenia.mediacenter.UpnpWatcher;
import com.dortenia.mediacenter.common.util.ReflectionUtils;
import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.wimo.service.WimoManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class KeyboardActivity extends Activity implements View.OnClickListener {

	/**
	 * Input modes; setInputMode acts only on MODE_KEYBOARD and MODE_PAD, and any other value
	 * leaves the views as they are.
	 */
	public static final int MODE_KEYBOARD = 1;
	public static final int MODE_PAD = 2;
	public static final int MODE_MOUSE = 3;
	public static final int MODE_REMOTE = 4;
	private static final String TAG = "KeyboardActivity";
	private static final boolean DEFAULT_SHOW_HELP = true; // show help
															// information
	private static final int MIN_SEND_INTERVAL_MS = 45;

	/**
	 * Keys in the "remotecontrol" preferences file: the device pair is written in onDestroy and
	 * read in loadStoredDevice, and the help flag is read in onCreate.
	 */
	private static final String PREF_SELECTED_DEVICE = "selected-device";
	private static final String PREF_SELECTED_DEVICE_NAME = "selected-device-name";
	private static final String PREF_SHOW_HELP = "show-help";

	/**
	 * Handles touches on the help flipper; bindHelpViews attaches it to each newly inflated
	 * flipper.
	 */
	private View.OnTouchListener helpTouchListener = new FlipperTouchListener(
			this);
	/**
	 * Marks exactly one of the four page dots as focused and the other three as plain; for example
	 * help_info_image3 focuses the third dot. An id outside the four cases leaves every dot
	 * unchanged.
	 */
	void highlightHelpState(int id) {
		switch (id) {
		case R.id.help_info_image1:
			helpStateOne.setImageResource(R.drawable.help_info_state_focus);
			helpStateTwo.setImageResource(R.drawable.help_info_state);
			helpStateThree.setImageResource(R.drawable.help_info_state);
			helpStateFour.setImageResource(R.drawable.help_info_state);
			break;
		case R.id.help_info_image2:
			helpStateOne.setImageResource(R.drawable.help_info_state);
			helpStateTwo.setImageResource(R.drawable.help_info_state_focus);
			helpStateThree.setImageResource(R.drawable.help_info_state);
			helpStateFour.setImageResource(R.drawable.help_info_state);
			break;
		case R.id.help_info_image3:
			helpStateOne.setImageResource(R.drawable.help_info_state);
			helpStateTwo.setImageResource(R.drawable.help_info_state);
			helpStateThree.setImageResource(R.drawable.help_info_state_focus);
			helpStateFour.setImageResource(R.drawable.help_info_state);
			break;
		case R.id.help_info_image4:
			helpStateOne.setImageResource(R.drawable.help_info_state);
			helpStateTwo.setImageResource(R.drawable.help_info_state);
			helpStateThree.setImageResource(R.drawable.help_info_state);
			helpStateFour.setImageResource(R.drawable.help_info_state_focus);
			break;
		}
	}
	/**
	 * Becomes true after the first loadStoredDevice, whether it came from onWimoConnected or a
	 * failed bind, so later resumes call restartSensor instead of reading preferences again.
	 */
	boolean triedStoredDevice = false;

	/**
	 * Posted by showHint to hide the popup three seconds after the latest hint.
	 */
	private Runnable hideHintTask = new HideHintTask(this);
	/**
	 * Called from createMainView on every inflation, so the help fields always point into the
	 * current view tree and are replaced when the views are rebuilt.
	 */
	private void bindHelpViews(View parent) {
		// state views init
		helpContent = (FrameLayout) parent.findViewById(R.id.help_content);
		helpFlipper = (ViewFlipper) parent.findViewById(R.id.help_info_flipper);
		helpSkipButton = (ImageView) parent.findViewById(R.id.help_info_skip);
		helpNextView = (ImageView) parent.findViewById(R.id.help_info_next);
		helpStateOne = (ImageView) parent.findViewById(R.id.help_info_state_one);
		helpStateTwo = (ImageView) parent.findViewById(R.id.help_info_state_two);
		helpStateThree = (ImageView) parent.findViewById(R.id.help_info_state_three);
		helpStateFour = (ImageView) parent.findViewById(R.id.help_info_state_four);
		// view flipper init
		helpFlipper.setOnTouchListener(helpTouchListener);
		// set skip button listener
		helpSkipButton.setOnClickListener(new HelpCloseClickListener(this));
		// Each newly inflated tree starts with the first page dot focused.
		highlightHelpState(R.id.help_info_image1);
	}
	/**
	 * Registered in onCreate for the add and remove render-device broadcasts and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver deviceReceiver = new DeviceChangeReceiver(this);
	
	/**
	 * A null device clears all three device fields. Otherwise the id comes from the root device's
	 * URL base, or its location when the base is null or empty, passed through
	 * HttpUtils.extractHost; the result becomes the host of every request. The button label always
	 * goes through the control_device format, with either the friendly name or the
	 * select_control_device text inserted.
	 */
	void updateControlDevice(Device controller) {
		controlDevice = controller;
		String name = getString(R.string.select_control_device);
		if (controller == null) {
			controlDevice = null;
			deviceId = null;
			deviceName = null;
		} else {
			controlDevice = controller;
			deviceName = controlDevice.getFriendlyName();
			name = deviceName;
			String id = controlDevice.getRootDevice().getURLBase();
			if (id == null || id.length() <= 0) {
				id = controller.getRootDevice().getLocation();
			}
			deviceId = HttpUtils.extractHost(id);
		}
		name = String.format(getString(R.string.control_device), name);
		deviceSpinner.setText(name);
	}
	private DeviceSelectorDialog deviceDialog;
	private KeyboardState keyController;
	/**
	 * Shared with the helper classes. A null deviceId means no device is chosen: each send path
	 * then shows a hint instead of sending.
	 */
	Device controlDevice;
	String deviceId;
	String deviceName;

	private GestureDetector gestureDetector;
	private Handler handler;

	/**
	 * Given to the tab layout as its event handler in both onCreate and setupViews.
	 */
	private Handler tabHandler = new KeyboardHandler(this);

	private GsensorController gsensorController;
	Tablayout tabLayout;
	
	private TextView inputTab;
	private TextView ctrlTab;
	private TextView exitTab;
	
	/**
	 * The most recent tab thread; waitForTask joins it before another starts, so tab actions never
	 * overlap.
	 */
	private TabSelectorThread tabThread;
	DLNAManager mediaClient;
	private MouseControlRequest touchSender;
	private KeyControlRequest keySender;
	private ScrollControlRequest scrollSender;
	WimoManager wimoManager;
	private UpnpWatcher upnpWatcher;
	
	/**
	 * setInputMode compares a requested mode with this value and does nothing when they are equal.
	 */
	private int inputMode = MODE_KEYBOARD;
	PopupTipWindow hintView;
	FrameLayout helpContent;
	ViewFlipper helpFlipper;
	ImageView helpSkipButton;
	ImageView helpNextView;

	private ImageView helpStateOne;
	private ImageView helpStateTwo;
	private ImageView helpStateThree;
	private ImageView helpStateFour;

	/**
	 * Loaded from preferences in onCreate and reapplied to the help overlay by setupViews.
	 */
	boolean showHelp = false;
	/* system UI visibility flags need android 4.0 or higher */
	protected boolean isSystemUiSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	private ScreenMetrics screenMetrics;
	/**
	 * Remember whether the direction zone and keyboard were showing in pad mode, so that leaving
	 * keyboard mode restores the same layout.
	 */
	private boolean orientationVisible = false;
	private boolean skbVisible = false;
	private SwipeGestureListener gestureListener;

	private SkbContainer skbContainer;
	Button deviceSpinner;

	private View skbZone;
	private View ctrlSkbButton;
	private View ctrlSwitch;
	private View gsensorSwitch;
	private View rightClickButton;
	private OrientationZone orientationZone;
	private TouchZone touchZone;

	private LinearLayout touchLayout;
	private ScrollHZone scrollHZone;
	private ScrollVZone scrollVZone;

	/**
	 * Kept outside the views so setupViews can restore the selected tab and touch-screen mode
	 * after a rebuild.
	 */
	private int currentTab = 0;
	private boolean touchScreenMode = false;
	void logDebug(String log) {
		Log.d(TAG, log);
	}

	/**
	 * The dialog and its dismiss, select and filter callbacks are created once and reused. Only
	 * the clear-cache flag changes per call: true when no device is known, false from the device
	 * button.
	 */
	void showDeviceDialog(boolean clearCache) {
		if (null == deviceDialog) {
			deviceDialog = new DeviceSelectorDialog(this);
			deviceDialog.setOnDismissListener(new DismissListener(this));
			deviceDialog.setSelectCallback(new FileSelectCallback(this));
			deviceDialog.setDeviceFilter(new KeyboardDeviceFilter(this));
		}
		deviceDialog.setClearCache(clearCache);
		deviceDialog.show();
	}

	/**
	 * Sends a probe, then binds a fresh socket to port 56456 and waits up to 1500 ms for one reply
	 * of at most 512 bytes. Support is true only if the reply's command is TYPE_PROBE_ANSWER. A
	 * timeout arrives as an IOException and yields false. Because receive blocks, this must not
	 * run on the UI thread.
	 */
	final boolean checkDevice(String host) {
		boolean support = false;
		if (host != null) {
			// send a special request
			Request request = new Request();
			// Asks the host, on UDP port 56456, whether it supports this protocol. A null host
			// skips the exchange and returns false.
			request.setCommand(RequestCodes.TYPE_PROBE);
			request.setHost(host);
			// If the probe could not be sent, no reply is awaited and the result stays false.
			boolean result = request.send(56456);
			request.close();
			if (result) {
				DatagramSocket socket = null;
				try {
					InetSocketAddress socketAddr = new InetSocketAddress(
							56456);
					// The socket is created unbound so that address reuse can be switched on
					// before bind, which it must precede; the port is the same one the requests
					// use.
					socket = new DatagramSocket(null);
					socket.setReuseAddress(true);
					socket.bind(socketAddr);
					socket.setSoTimeout(1500);
					byte[] response = new byte[512];
					DatagramPacket packet = new DatagramPacket(response,
							response.length);
					socket.receive(packet);

					byte[] respData = packet.getData();
					// The buffer holds 512 bytes but the reply may be shorter, so only the
					// received length is copied before Request parses it.
					byte[] datas = new byte[packet.getLength()];
					System.arraycopy(respData, 0, datas, 0, datas.length);
					Request reply = new Request(datas);
					logDebug("receive device check respone:"
							+ reply.getCommand());
					support = (reply.getCommand() == RequestCodes.TYPE_PROBE_ANSWER);
					socket.close();
				} catch (SocketException e) {
					logDebug("SocketException:" + e);
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					logDebug("IOException:" + e);
					if (socket != null) {
						socket.close();
					}
				}
			}
		}
		return support;
	}

	/**
	 * Each sender keeps the host it was given when created. Closing and nulling them makes the
	 * next send build a new sender for the current deviceId.
	 */
	final void releaseSenders() {
		if (touchSender != null) {
			touchSender.close();
			touchSender = null;
		}
		if (keySender != null) {
			keySender.close();
			keySender = null;
		}
		if (scrollSender != null) {
			scrollSender.close();
			scrollSender = null;
		}
	}

	/**
	 * Both hintView and handler must already exist, which onCreate ensures. Removing the pending
	 * hide before posting keeps the hint up for a full three seconds after the latest call.
	 */
	final void showHint(String hintString) {
		synchronized (hintView) {
			hintView.show(hintString);
			handler.removeCallbacks(hideHintTask);
			handler.postDelayed(hideHintTask, 3000L);
		}
	}

	final void restartSensor() {
		// With no device chosen, the selector dialog opens and searches with a cleared cache.
		if (deviceId == null) {
			showDeviceDialog(true);
		} else if (gsensorController.isEnabled()) {
			gsensorController.start();
			((ImageButton) gsensorSwitch)
					.setImageResource(R.drawable.rc_remote_sensor_off);
		}
	}

	/**
	 * The stored host is placed straight into deviceId before any check, and verification runs on
	 * a new thread. A missing entry opens the selector instead.
	 */
	final void loadStoredDevice() {
		SharedPreferences prefs = getSharedPreferences("remotecontrol", 0);
		deviceId = prefs.getString(PREF_SELECTED_DEVICE, null);
		deviceName = prefs.getString(PREF_SELECTED_DEVICE_NAME, null);
		logDebug("has store device:" + deviceId);
		if (deviceId == null) {
			showDeviceDialog(true);
		} else {
			new Thread(new DeviceCheckTask(this)).start();
		}
	}

	/**
	 * Rebuilds the whole view tree, as on a configuration change, and reapplies the tab, touch-screen
	 * mode, input mode, device label and help visibility kept in fields. It needs
	 * gsensorController, so it must not run before onCreate().
	 */
	private void setupViews() {
		setContentView(createMainView());
		screenMetrics = ScreenMetrics.getInstance();
		screenMetrics.updateScale(this);
		screenMetrics.onConfigurationChanged(
				this.getResources().getConfiguration(), this);
		screenMetrics.setMode(!this.keyController.isControlMode());
		skbContainer.refreshKeyboard();
		// the device choice button
		deviceSpinner.setOnClickListener(this);
		touchZone.setActivity(this);
		scrollHZone.setActivity(this);
		scrollVZone.setActivity(this);
		orientationZone.setActivity(this);
		ctrlSkbButton.setOnClickListener(this);
		ctrlSwitch.setOnClickListener(this);
		gsensorSwitch.setOnClickListener(this);
		// A rebuilt tree starts with the layout's default icon, so the icon is set again from the
		// sensor state.
		if(gsensorController.isEnabled())
			((ImageButton) gsensorSwitch).setImageResource(R.drawable.rc_remote_sensor_off);
		else
			((ImageButton) gsensorSwitch).setImageResource(R.drawable.rc_remote_sensor);
		rightClickButton.setOnClickListener(this);
		tabLayout.setEventHandler(tabHandler);
		inputTab.setOnClickListener(this);
		ctrlTab.setOnClickListener(this);
		exitTab.setOnClickListener(this);
		// The old popup is anchored to the old device button, so it is hidden before a new one is
		// attached to the new button.
		if(hintView != null){
			hintView.hide();
		}
		hintView = new PopupTipWindow(this, deviceSpinner);
		tabLayout.setActiveIndex(currentTab);
		touchZone.setTouchScreenModeFlag(touchScreenMode);
		int mode = inputMode;
		inputMode = 0; // reset so that the current mode is applied again
		setInputMode(mode); // set to current mode
		// set name
		if (deviceName == null) {
			deviceSpinner.setText(R.string.select_control_device);
		} else {
			deviceSpinner.setText(getString(R.string.control_device,
					deviceName));
		}
		if(showHelp){
			helpContent.setVisibility(View.VISIBLE);
		}else{
			helpContent.setVisibility(View.GONE);
		}
	}
	/**
	 * Works only on a real change to keyboard or pad mode. Keyboard mode switches the key state to
	 * text, records which pad views were visible and hides all control widgets. Pad mode restores
	 * them: with the direction zone shown and the keyboard hidden when keyboard mode began,
	 * returning shows the direction zone, hides the touch layout and keeps the keyboard hidden.
	 */
	void setInputMode(int mode) {

		if (inputMode != mode && (MODE_KEYBOARD == mode || MODE_PAD == mode)) {
			skbZone.setVisibility(View.VISIBLE);
			if (MODE_KEYBOARD == mode) {
				this.keyController.enterTextMode();
			} else {
				this.keyController.enterControlMode();
			}
			// The metrics mode is true in text mode, matching onCreate and setupViews.
			this.screenMetrics.setMode(!this.keyController.isControlMode());
			skbContainer.refreshKeyboard();
			if (!this.keyController.isControlMode()) {
				// These flags are read before the views are hidden below; doing it afterwards
				// would always record GONE.
				orientationVisible = (orientationZone.getVisibility() == View.VISIBLE);
				skbVisible = (skbContainer.getVisibility() == View.VISIBLE);
				skbContainer.setVisibility(View.VISIBLE);
				touchLayout.setVisibility(View.GONE);
				orientationZone.setVisibility(View.GONE);
				rightClickButton.setVisibility(View.GONE);
				ctrlSkbButton.setVisibility(View.GONE);
				ctrlSwitch.setVisibility(View.GONE);
				gsensorSwitch.setVisibility(View.GONE);
			} else {
				if (orientationVisible) {
					touchLayout.setVisibility(View.GONE);
					orientationZone.setVisibility(View.VISIBLE);
				} else {
					touchLayout.setVisibility(View.VISIBLE);
					orientationZone.setVisibility(View.GONE);
				}
				skbContainer.setVisibility(skbVisible ? View.VISIBLE
						: View.GONE);
				ctrlSkbButton.setVisibility(View.VISIBLE);
				ctrlSwitch.setVisibility(View.VISIBLE);
				gsensorSwitch.setVisibility(View.VISIBLE);
				rightClickButton.setVisibility(View.VISIBLE);
			}
			// The scroll strips are shown only in mouse-pad mode. In touch-screen mode the icon
			// changes to match.
			if (!touchZone.isTouchScreenMode()) {
				scrollHZone.setVisibility(View.VISIBLE);
				scrollVZone.setVisibility(View.VISIBLE);
				((ImageButton) ctrlSwitch)
						.setImageResource(R.drawable.touch_switch);
			} else {
				scrollHZone.setVisibility(View.GONE);
				scrollVZone.setVisibility(View.GONE);
				((ImageButton) ctrlSwitch)
						.setImageResource(R.drawable.mouse_switch);
			}
			inputMode = mode;
		}
	}

	/**
	 * Blocks the UI thread until the previous tab thread ends, then starts a new one for the
	 * clicked tab view.
	 */
	private void runTabAction(View v) {
		waitForTask();
		tabThread = new TabSelectorThread(this, v);
		tabThread.start();
	}

	/* wait for the previous tab action thread to finish */
	private void waitForTask() {
		if (tabThread != null) {
			try {
				// The layout's animating flag is set before blocking; an interrupted join is only
				// printed.
				tabLayout.animating = true;
				tabThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Listens for render devices being added or removed.
	 */
	private void registerDeviceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortenia.mediacenter.action.AddRenderDevice");
		filter.addAction("com.dortenia.mediacenter.action.RemoveRenderDevice");
		registerReceiver(deviceReceiver, filter);
	}

	/**
	 * Any failure to unregister, such as the receiver not being registered, is swallowed so
	 * teardown can continue.
	 */
	private void unregisterDeviceReceiver() {
		try {
			this.unregisterReceiver(deviceReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * The Wimo service is bound and connected: it shows its settings dialog when it asks for it,
	 * and otherwise the device is loaded as when no service is bound.
	 */
	final void onWimoConnected() {
		logDebug("wimomanager connected");
		// Undoes the setPaused(true) done in onPause.
		wimoManager.setPaused(this, false);
		if (wimoManager.shouldShowSettings()) {
			showWimoSettingsDialog();
		} else {
			if (!triedStoredDevice) {
				loadStoredDevice();
				triedStoredDevice = true;
			} else {
				restartSensor();
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so the back key won't dismiss it and the user has to pick OK
	 * or Cancel.
	 */
	final void showWimoSettingsDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.wimo_settings_title)
				.setMessage(R.string.wimo_settings_msg)
				.setPositiveButton(android.R.string.ok,
						new WimoSettingsOkListener(this))
				.setNegativeButton(android.R.string.cancel,
						new KeyboardFinishListener(this)).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Inflates the layout and caches its views. The keyboard is handed keyController and
	 * gestureDetector, so both must exist first, as onCreate arranges. Click listeners and popups
	 * are attached by the callers, not here.
	 */
	public View createMainView() {

		View mainView = getLayoutInflater().inflate(R.layout.skb_main, null);
		this.skbContainer = (SkbContainer) mainView
				.findViewById(R.id.skb_container);
		this.deviceSpinner = (Button) mainView
				.findViewById(R.id.deviceSpinner);
		this.skbZone = mainView.findViewById(R.id.skbZone);
		this.touchZone = (TouchZone) mainView.findViewById(R.id.touchZone);
		this.touchLayout = (LinearLayout) mainView
				.findViewById(R.id.touchLayout);
		this.scrollHZone = (ScrollHZone) mainView.findViewById(R.id.scrollH);
		this.scrollVZone = (ScrollVZone) mainView.findViewById(R.id.scrollV);
		this.ctrlSkbButton = mainView.findViewById(R.id.ctrlSKBBtn);
		this.ctrlSwitch = mainView.findViewById(R.id.ctrlSwitch);
		this.gsensorSwitch = mainView.findViewById(R.id.gsensorSwitch);
		this.rightClickButton = mainView.findViewById(R.id.rightClickBtn);
		this.orientationZone = (OrientationZone) mainView
				.findViewById(R.id.orientationZone);
		this.skbContainer.setActivity(this);
		this.skbContainer.setInputTarget(this.keyController);
		this.skbContainer.setGestureDetector(this.gestureDetector);
		this.skbContainer.setCapsState(true);
		this.tabLayout = ((Tablayout) mainView.findViewById(R.id.tablayout));

		this.inputTab = ((TextView) mainView.findViewById(R.id.tab_rc_input));
		this.ctrlTab = ((TextView) mainView.findViewById(R.id.tab_rc_ctrl));
		this.exitTab = ((TextView) mainView.findViewById(R.id.tab_rc_exit));
		bindHelpViews(mainView);
		return mainView;
	}
	/**
	 * Does nothing but show a hint while no device is chosen. The sender is reused across calls,
	 * and the axis and length go into the type and deltaX fields.
	 */
	public void sendScrollEvent(int axis, int length, float offset, int action) {
		if (deviceId != null) {
			if (scrollSender == null) {
				scrollSender = new ScrollControlRequest();
				scrollSender.setHost(deviceId);
			}
			scrollSender.setType(axis);
			scrollSender.setDeltaX(length);
			// The distance gets the offset with its sign flipped, and deltaY is filled from the
			// action.
			scrollSender.setDistance(-offset);
			scrollSender.setDeltaY(action);
			// Each call takes at least 45 ms on the calling thread: a send that took 10 ms is
			// followed by a 35 ms sleep, and one over 45 ms adds no sleep.
			long nowTime = System.currentTimeMillis();
			scrollSender.send(56456);
			long sendTime = System.currentTimeMillis() - nowTime;
			if (sendTime < MIN_SEND_INTERVAL_MS) {
				try {
					Thread.sleep(MIN_SEND_INTERVAL_MS - sendTime);
				} catch (Exception e) {

				}
			}
		} else {
			showHint(getResources().getString(R.string.choose_control_device));
		}
	}
	/**
	 * The pressed flag carries the touchScreenMode argument, and the pointer arrays are passed
	 * through unchanged alongside the count.
	 */
	public void sendTouchEvent(int pointerCount, int[] pointerIds,
			float[] pointerX, float[] pointerY, int action, boolean touchScreenMode) {
		if (deviceId != null) {
			if (touchSender == null) {
				touchSender = new MouseControlRequest();
				touchSender.setHost(deviceId);
			}
			touchSender.setPressed(touchScreenMode);
			touchSender.setPointerCount(pointerCount);
			touchSender.setPointerIds(pointerIds);
			touchSender.setPointerX(pointerX);
			touchSender.setPointerY(pointerY);
			touchSender.setAction(action);
			// The touch zone's current size is sent with every event along with the pointer
			// coordinates.
			touchSender.setWidth(touchZone.getWidth());
			touchSender.setHeight(touchZone.getHeight());
			long nowTime = System.currentTimeMillis();
			touchSender.send(56456);
			long sendTime = System.currentTimeMillis() - nowTime;
			// Same 45 ms floor as sendScrollEvent, so touch and scroll events cannot flood the
			// link.
			if (sendTime < MIN_SEND_INTERVAL_MS) {
				try {
					Thread.sleep(MIN_SEND_INTERVAL_MS - sendTime);
				} catch (Exception e) {

				}
			}
		} else {
			showHint(getResources().getString(R.string.choose_control_device));
		}
	}
	/* send key to target device, function keys are handled locally */
	public void sendKeyEvent(KeyBase key,boolean isDown){
		if (key != null) {
			int keyCode = key.getKeyCode();
			if (key.isFunctionKey()) {
				keyController.handleKey(keyCode);
				skbContainer.refreshKeyboard();
			} else {
				if (deviceId != null) {
					logDebug("key code:" + keyCode + " post at "
							+ System.currentTimeMillis());
					if (keySender == null) {
						keySender = new KeyControlRequest();
						keySender.setHost(deviceId);
					}
					keySender.setKeyCode(keyCode);
					keySender.setDown(isDown);
					// The sender is reused, so the long-press flag is reset on each call; it is
					// true only while the keyboard state is MODE_EN_UPPER.
					keySender.setLongPress(false);
					if (keyController.getMode() == KeyboardState.MODE_EN_UPPER) {
						keySender.setLongPress(true);
					}
					keySender.send(56456);
				} else {
					showHint(getResources().getString(
							R.string.choose_control_device));
				}
			}
		}
	}
	public void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows either the touch layout or the direction zone and records the choice for setInputMode
	 * to restore later.
	 */
	public void showTouchPad(boolean isTouchPad) {
		if(isTouchPad){
			touchLayout.setVisibility(View.VISIBLE);
			orientationZone.setVisibility(View.GONE);
			orientationVisible = false;
		}else{
			touchLayout.setVisibility(View.GONE);
			orientationZone.setVisibility(View.VISIBLE);
			orientationVisible = true;
		}
	}
	/* hide system ui to get the full screen */
	protected void hideSystemUi() {
		if (isSystemUiSupported()) {
			ReflectionUtils.invoke(getWindow().getDecorView(),
					"setSystemUiVisibility",
					new Class[] { int.class },
					new Object[] { View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN });
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.deviceSpinner: { // choose a device
			// With no network the click does nothing.
			if (upnpWatcher.isNetworkAvailable()) {
				showDeviceDialog(false);
			}
			break;
		}
		case R.id.tab_rc_input: {
			currentTab = 0;
			runTabAction(v);
			break;
		}
		case R.id.tab_rc_ctrl: {
			currentTab = 1;
			runTabAction(v);
			break;
		}
		// The exit tab leaves currentTab unchanged, so a rebuild keeps the last input or control
		// tab.
		case R.id.tab_rc_exit: {
			runTabAction(v);
			break;
		}
		case R.id.ctrlSKBBtn: {
			// choose if we need to show skb
			int oldValue = skbContainer.getVisibility();
			skbContainer.setVisibility(oldValue == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			skbVisible = (oldValue != View.VISIBLE);
			break;
		}
		case R.id.ctrlSwitch: {
			if (touchZone.isTouchScreenMode()) {
				// touchScreenMode mirrors the touch zone's mode so a view rebuild restores it.
				touchScreenMode = false;
				touchZone.setTouchScreenMode(false);
				scrollHZone.setVisibility(View.VISIBLE);
				scrollVZone.setVisibility(View.VISIBLE);
				((ImageButton) ctrlSwitch)
						.setImageResource(R.drawable.touch_switch);
			} else {
				touchScreenMode = true;
				touchZone.setTouchScreenMode(true);
				scrollHZone.setVisibility(View.GONE);
				scrollVZone.setVisibility(View.GONE);
				((ImageButton) ctrlSwitch)
						.setImageResource(R.drawable.mouse_switch);
			}
			// While the direction zone shows, switching also toggles the key state's control mode.
			if (orientationVisible) {
				this.keyController.handleKey(KeyboardState.KEY_TOGGLE_CONTROL);
				skbContainer.refreshKeyboard();
			}
			break;
		}
		case R.id.rightClickBtn: {
			// The right-click button sends the back key as a single key-up event.
			KeyBase key = new KeyBase();
			key.keyCode = KeyEvent.KEYCODE_BACK;
			sendKeyEvent(key,false);
			break;
		}
		case R.id.gsensorSwitch: {
			logDebug("onClick gsensor on/off");
			if (deviceId != null) {
				// The host is set on every press so the sensor targets the current device. The
				// switch is unclickable during the toggle.
				gsensorController.setHost(deviceId);
				gsensorSwitch.setClickable(false);
				if (!gsensorController.isEnabled()) {
					gsensorController.start();
					((ImageButton) gsensorSwitch)
							.setImageResource(R.drawable.rc_remote_sensor_off);
					showToast(getResources().getString(
							R.string.gsensor_on));
				} else {
					gsensorController.stop();
					((ImageButton) gsensorSwitch)
							.setImageResource(R.drawable.rc_remote_sensor);
					showToast(getResources().getString(
							R.string.gsensor_off));
				}
				gsensorSwitch.setClickable(true);
			} else {
				showHint(getResources().getString(R.string.choose_control_device));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logDebug("onCongfigChanged");
		setupViews();
		ScreenMetrics.getInstance().onConfigurationChanged(newConfig, this);
		super.onConfigurationChanged(newConfig);
		if (skbContainer != null) {
			skbContainer.hideAll();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logDebug("onCreate");
		hideSystemUi();
		this.gestureListener = new SwipeGestureListener(this, false);
		this.gestureDetector = new GestureDetector(this, this.gestureListener);
		keyController = new KeyboardState(this);
		setContentView(createMainView());
		screenMetrics = ScreenMetrics.getInstance();
		screenMetrics.updateScale(this);
		screenMetrics.onConfigurationChanged(
				this.getResources().getConfiguration(), this);
		screenMetrics.setMode(!this.keyController.isControlMode());
		skbContainer.refreshKeyboard();
		// the device choice button
		deviceSpinner.setOnClickListener(this);
		touchZone.setActivity(this);
		scrollHZone.setActivity(this);
		scrollVZone.setActivity(this);
		orientationZone.setActivity(this);
		ctrlSkbButton.setOnClickListener(this);
		ctrlSwitch.setOnClickListener(this);
		gsensorSwitch.setOnClickListener(this);
		rightClickButton.setOnClickListener(this);
		handler = new Handler();
		// Starts with no device and the unselected label.
		updateControlDevice(null);
		tabLayout.setEventHandler(tabHandler);
		inputTab.setOnClickListener(this);
		ctrlTab.setOnClickListener(this);
		exitTab.setOnClickListener(this);
		hintView = new PopupTipWindow(this, deviceSpinner);
		gsensorController = new GsensorController(this);
		SharedPreferences prefs = getSharedPreferences("remotecontrol", 0);
		showHelp = prefs.getBoolean(PREF_SHOW_HELP, DEFAULT_SHOW_HELP);
		if(showHelp){
			helpContent.setVisibility(View.VISIBLE);
		}else{
			helpContent.setVisibility(View.GONE);
		}
		registerDeviceReceiver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		logDebug("onDestroy");
		unregisterDeviceReceiver();
		if(mediaClient != null){
			mediaClient.release();
		}
		if (wimoManager != null) {
			wimoManager.release();
		}
		if (gsensorController != null) {
			gsensorController.stop();
		}
		if(upnpWatcher != null){
			upnpWatcher.stop();
		}
		releaseSenders();
		/* store the selected device */
		SharedPreferences prefs = getSharedPreferences("remotecontrol", 0);
		prefs.edit().putString(PREF_SELECTED_DEVICE, deviceId).commit();
		prefs.edit().putString(PREF_SELECTED_DEVICE_NAME, deviceName).commit();
		super.onDestroy();
	}

	/* show help view when user click the help menu item */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_help: {
			if (helpContent != null) {
				if (helpContent.getVisibility() != View.VISIBLE) {
					helpContent.setVisibility(View.VISIBLE);
				}
			}
		}
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		logDebug("onPause");
		super.onPause();
		if (wimoManager != null) {
			wimoManager.setPaused(this, true);
		}
		if (gsensorController != null && gsensorController.isEnabled()) {
			gsensorController.stop();
			gsensorController.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		logDebug("onResume");
		super.onResume();

		if (helpContent != null && helpContent.getVisibility() == View.VISIBLE) {
			return;
		}

		if(upnpWatcher == null){
			upnpWatcher = new UpnpWatcher(this);
			upnpWatcher.start();
			upnpWatcher.setListener(new DeviceRemoveListener(this));
		}
		if (upnpWatcher.isNetworkAvailable()) {
			if (wimoManager == null
					|| (wimoManager != null && !wimoManager.isConnected())) {
				if(wimoManager == null){
					logDebug("new wimomanager");
					wimoManager = new WimoManager(this);
					wimoManager.setConnectedCallback(new WimoServiceBindCallback(this));
				}else{
						logDebug("wimomanager disconnected");
				}
				if (wimoManager.bindService()) {
					logDebug("bind success");
				} else {
					logDebug("bind fail");
					// The stored device is loaded only on the first pass through here. Later
					// passes call restartSensor() instead.
					if (!triedStoredDevice) {
						loadStoredDevice();
						triedStoredDevice = true;
					} else {
						restartSensor();
					}
				}
			} else {
				onWimoConnected();
			}
		}else{
			// Without a network the device is cleared, so sends only show the choose-device hint.
			updateControlDevice(null);
		}
	}
}
