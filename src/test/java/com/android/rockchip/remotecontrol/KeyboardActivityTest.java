package com.android.rockchip.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.model.KeyRow;
import com.android.rockchip.remotecontrol.ui.SoftKeyboardView;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.model.DeviceEntityUtils;
import com.dortenia.mediacenter.dlna.model.DeviceItem;
import com.dortenia.wimo.service.WimoManager;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the launcher activity, against the TV stand-in on 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardActivityTest {
    /**
     * Static so the TV outlives each test; emptySearchShowsTheNoDeviceText stops it and puts a new
     * one here.
     */
    private static TvBox tv;
    /**
     * Set by start or by a test itself; tearDown shuts down whichever activity it holds last.
     */
    private ActivityController<KeyboardActivity> controller;

    @BeforeClass
    public static void startTv() throws Exception {
        tv = new TvBox("127.0.0.2");
    }

    @AfterClass
    public static void stopTv() throws Exception {
        tv.stop();
    }

    @Before
    public void setUp() {
        NetworkUtils.setOverrideAddress("127.0.0.1");
        // Drops the events left by the previous test, so await cannot match them.
        tv.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through the rest of its lifecycle, so the next test starts with no
            // activity alive.
            controller.pause().stop().destroy();
        }
        NetworkUtils.setOverrideAddress("");
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("remotecontrol", Context.MODE_PRIVATE);
    }

    private KeyboardActivity start(boolean showHelp, String storedDevice) {
        // commit, unlike apply, writes before it returns, so the activity created next reads these
        // values; the stored name is TV Box only when a device is given.
        prefs().edit().putBoolean("show-help", showHelp).putString("selected-device", storedDevice)
                .putString("selected-device-name", storedDevice == null ? null : "TV Box").commit();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the package's launcher entry is KeyboardActivity, so the tests launch the
        // same activity a user would.
        assertEquals(KeyboardActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible.
        controller = Robolectric.buildActivity(KeyboardActivity.class, launcher).setup();
        return controller.get();
    }

    /** Starts with the stand-in as the stored device and waits for its probe answer. */
    private KeyboardActivity startWithTv() {
        KeyboardActivity activity = start(false, "127.0.0.2");
        TvBox.waitUntil(() -> text(activity, R.id.deviceSpinner).equals("Device: TV Box"));
        return activity;
    }

    private static String text(KeyboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the stand-in's row in the device picker and chooses it. */
    private static void chooseTv() {
        TvBox.waitUntil(() -> list() != null && list().getCount() > 0);
        ListView list = list();
        // Clicks the first row through the list itself, using the adapter view at position 0, so
        // the picker must be the latest dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null until a dialog is shown, and also when the latest dialog has no device list.
        return dialog == null ? null : (ListView) dialog.findViewById(R.id.device_selector_listview);
    }

    /** Leaves a picture of the screen (Robolectric draws it with its native graphics). */
    private static void screenshot(KeyboardActivity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and the meta state is 0; the event goes straight to
        // the view, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tapKey(KeyboardActivity activity, String label) {
        pressKey(activity, label, 0);
    }

    /** Touches the key, holds it for that long on the main looper's clock, and lets it go. */
    private static void pressKey(KeyboardActivity activity, String label, long holdMillis) {
        View container = activity.findViewById(R.id.skb_container);
        // The first child of the alpha flipper is the keyboard whose key model is searched.
        SoftKeyboardView keyboard = (SoftKeyboardView) ((ViewFlipper) container.findViewById(R.id.alpha_floatable)).getChildAt(0);
        for (KeyRow row : keyboard.getLayoutModel().rows) {
            for (KeyBase key : row.keys) {
                if (label.equals(key.getLabel())) {
                    // the container hits keys 10 px above the finger
                    float x = keyboard.getLeft() + key.left + key.getWidth() / 2f;
                    // Gives the key centre in container coordinates: a key at left 40 with width
                    // 60, in a keyboard at left 0, gives x 70, and y gets the extra 10.
                    float y = keyboard.getTop() + key.top + key.getHeight() / 2f + 10;
                    touch(container, MotionEvent.ACTION_DOWN, x, y);
                    if (holdMillis > 0) {
                        // idleFor moves the main looper's clock and runs the callbacks that fall
                        // due before the finger lifts; a hold of 0 makes a plain tap.
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
                    }
                    touch(container, MotionEvent.ACTION_UP, x, y);
                    return;
                }
            }
        }
        // A label that matches no key fails the test instead of quietly sending nothing.
        throw new AssertionError("no key " + label);
    }

    /**
     * Clicks a tab. The tab selector moves one step per drawn frame, and Robolectric draws no
     * frames, so the test draws the screen while it waits.
     */
    private static void tab(KeyboardActivity activity, int id, java.util.function.BooleanSupplier done) {
        View screen = activity.getWindow().getDecorView();
        // The canvas is made once and redrawn on every poll.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        activity.findViewById(id).performClick();
        TvBox.waitUntil(() -> {
            // Each poll draws one frame, which lets the selector take its next step.
            screen.draw(canvas);
            return done.getAsBoolean();
        });
    }

    @Test
    public void helpPagesSwipeCloseForGoodAndComeBackFromTheMenu() {
        KeyboardActivity activity = start(true, "127.0.0.2");
        View help = activity.findViewById(R.id.help_content);
        ViewFlipper pages = (ViewFlipper) activity.findViewById(R.id.help_info_flipper);
        assertEquals(View.VISIBLE, help.getVisibility());
        // A swipe from x 300 to x 100 moves one page forward, so after swipes 1, 2 and 3 the
        // flipper shows pages 1, 2 and 3.
        for (int page = 1; page <= 3; page++) {
            touch(pages, MotionEvent.ACTION_DOWN, 300, 100);
            touch(pages, MotionEvent.ACTION_UP, 100, 100);
            assertEquals(page, pages.getDisplayedChild());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.help_info_next).getVisibility());
        ImageView lastDot = (ImageView) activity.findViewById(R.id.help_info_state_four);
        assertEquals(R.drawable.help_info_state_focus, shadowOf(lastDot.getDrawable()).getCreatedFromResId());
        // A swipe on the last page closes the help and stores show-help as false.
        touch(pages, MotionEvent.ACTION_DOWN, 300, 100);
        touch(pages, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.GONE, help.getVisibility());
        assertFalse(prefs().getBoolean("show-help", true));
        // The menu item brings the help back even though the stored flag is now false.
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        activity.findViewById(R.id.help_info_skip).performClick();
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenTvIsTheTargetIsStoredAndIsProbedAtTheNextStart() throws Exception {
        KeyboardActivity activity = start(false, null);
        chooseTv();
        assertEquals("Device: TV Box", text(activity, R.id.deviceSpinner));
        assertEquals("127.0.0.2", activity.deviceId);
        // Needs the NATIVE graphics mode set on this test, so that drawing produces real pixels.
        screenshot(activity, "target/main-screen.png");
        controller.pause().stop().destroy();
        // The chosen address is still in the preferences after the activity is gone.
        assertEquals("127.0.0.2", prefs().getString("selected-device", null));

        // A fresh activity with no launch intent must read the stored device and probe the TV.
        controller = Robolectric.buildActivity(KeyboardActivity.class).setup();
        tv.await("probe");
        TvBox.waitUntil(() -> text(controller.get(), R.id.deviceSpinner).equals("Device: TV Box"));
    }

    @Test
    public void newDeviceAndNetworkLossAreNoticed() {
        KeyboardActivity activity = start(false, null);
        // With no stored device, finding the TV raises this toast before the TV is chosen.
        TvBox.waitUntil(() -> "A new device is available".equals(ShadowToast.getTextOfLatestToast()));
        chooseTv();
        loseNetwork(activity);
    }

    @Test
    public void networkLossIsNoticedForTheTvRestoredAtStart() {
        loseNetwork(startWithTv());
    }

    /** The network goes: the loss is noticed and the TV is no longer the target. */
    private static void loseNetwork(KeyboardActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the connectivity broadcast is how the activity learns that the
        // network is gone.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TvBox.waitUntil(() -> "Network lost, device disconnected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Device: Choose a device", text(activity, R.id.deviceSpinner));
        assertNull(activity.deviceId);
    }

    @Test
    public void keysGoToTheTvAndShiftSwitchesCaseLocally() {
        KeyboardActivity activity = startWithTv();
        tapKey(activity, "q");
        assertTrue(tv.await("key").startsWith("key code=45 down=false longPress=false"));
        tapKey(activity, "Shift");
        tapKey(activity, "Q");
        // Shift sends no key event of its own, or this await would return it; the shifted Q goes
        // out as the same code with longPress true.
        assertTrue(tv.await("key").startsWith("key code=45 down=false longPress=true"));
    }

    @Test
    public void heldPowerKeySendsOneLongPress() {
        KeyboardActivity activity = startWithTv();
        padMode(activity);
        activity.findViewById(R.id.ctrlSKBBtn).performClick();
        pressKey(activity, "Power", 1000);
        assertTrue(tv.await("key").startsWith("key code=26 down=true "));
        // The whole hold gives only one event: nothing else arrives in the following 500 ms.
        assertNull(tv.next("key", 500));
    }

    @Test
    public void tabsSwitchInputAndControlAndExit() {
        // Uses start rather than startWithTv, because switching tabs needs no answer from the TV.
        KeyboardActivity activity = start(false, "127.0.0.2");
        View pad = activity.findViewById(R.id.touchLayout);
        tab(activity, R.id.tab_rc_ctrl, () -> pad.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightClickBtn).getVisibility());
        tab(activity, R.id.tab_rc_input, () -> pad.getVisibility() == View.GONE);
        // The exit tab finishes the activity; tearDown still destroys it.
        tab(activity, R.id.tab_rc_exit, activity::isFinishing);
    }

    private static void padMode(KeyboardActivity activity) {
        View pad = activity.findViewById(R.id.touchLayout);
        tab(activity, R.id.tab_rc_ctrl, () -> pad.getVisibility() == View.VISIBLE);
    }

    @Test
    public void controlPadSendsTouchScrollDpadAndBack() {
        KeyboardActivity activity = startWithTv();
        padMode(activity);
        View touchPad = activity.findViewById(R.id.touchZone);
        touch(touchPad, MotionEvent.ACTION_DOWN, 10, 20);
        // The pad reports a touch with flag 0, its pointer list and the pad's own width.
        assertTrue(tv.await("mouse").startsWith("mouse flag=0 pointers=[0:(10.0,20.0)] action=0 width=" + touchPad.getWidth()));
        View strip = activity.findViewById(R.id.scrollH);
        touch(strip, MotionEvent.ACTION_DOWN, 100, 5);
        touch(strip, MotionEvent.ACTION_MOVE, 120, 5);
        // The strip reports the distance as start minus current, so moving from x 100 to 120 gives
        // -20.0, sent with action 2, the move action.
        tv.await("scroll axis=1 length=" + strip.getWidth() + " distance=-20.0 action=2");
        activity.findViewById(R.id.ctrlSwitch).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        touch(touchPad, MotionEvent.ACTION_DOWN, 10, 20);
        // Once ctrlSwitch has hidden the strip, the same touch reports flag 1.
        tv.await("mouse flag=1");
        activity.findViewById(R.id.ctrlSKBBtn).performClick();
        tapKey(activity, "D-pad");
        // The D-pad key shows the direction zone; its top button, and then the right-click button,
        // each send a key.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.orientationZone).getVisibility());
        activity.findViewById(R.id.ctrlTop).performClick();
        tv.await("key code=19 ");
        activity.findViewById(R.id.rightClickBtn).performClick();
        tv.await("key code=4 ");
    }

    @Test
    public void gsensorSendsStartReadingsAndStop() {
        KeyboardActivity activity = startWithTv();
        padMode(activity);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager has no accelerometer until one is added.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // on and off for another device first: the readings then go to the TV
        activity.deviceId = "127.0.0.1";
        activity.findViewById(R.id.gsensorSwitch).performClick();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 0f}).build());
        activity.findViewById(R.id.gsensorSwitch).performClick();
        activity.deviceId = "127.0.0.2";
        activity.findViewById(R.id.gsensorSwitch).performClick();
        // Turning the switch on for the TV is announced to it before any reading.
        tv.await("sensor start");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {1f, 9.5f, -2f}).setAccuracy(3).build());
        // The reading goes out with all three values and the accuracy set on the event.
        tv.await("sensor x=1.0 y=9.5 z=-2.0 accuracy=3");
        activity.findViewById(R.id.gsensorSwitch).performClick();
        tv.await("sensor stop");
    }

    @Test
    public void wimoAskingForSettingsIsStoppedOnOk() {
        AtomicInteger stops = new AtomicInteger();
        Binder wimo = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code == WimoManager.TRANSACTION_STOP) {
                    stops.incrementAndGet();
                }
                // Every transaction is answered with active plus settings until a stop arrives,
                // and with 0 after that.
                reply.writeInt(stops.get() == 0 ? WimoManager.STATE_ACTIVE | WimoManager.STATE_SETTINGS : 0);
                return true;
            }
        };
        ComponentName component = new ComponentName("com.dortenia.wimo", "com.dortenia.wimo.WimoService");
        Intent bind = new Intent(WimoManager.ACTION_BIND).setComponent(component);
        // The package manager must know the service and its bind filter, and bindService is mapped
        // to the binder above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(component, new android.content.IntentFilter(WimoManager.ACTION_BIND));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component, wimo);

        start(false, "127.0.0.2");
        TvBox.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Screen sharing", shadowOf(settings).getTitle());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK leads to three stop transactions in all, after which the TV is probed.
        TvBox.waitUntil(() -> stops.get() == 3);
        tv.await("probe");
    }

    @Test
    public void rotationKeepsTabModeDeviceAndHelp() {
        KeyboardActivity activity = startWithTv();
        padMode(activity);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.touchLayout).getVisibility());
        assertEquals("Device: TV Box", text(activity, R.id.deviceSpinner));
        assertEquals(View.GONE, activity.findViewById(R.id.help_content).getVisibility());
    }

    @Test
    public void functionKeysSwitchLayoutsOnThePhone() {
        KeyboardActivity activity = startWithTv();
        tapKey(activity, "?123");
        tapKey(activity, "More");
        // The layout keys ?123, More and ABC send nothing, so the first key the TV sees is Esc and
        // the next is q.
        tapKey(activity, "Esc");
        tapKey(activity, "ABC");
        tapKey(activity, "q");
        assertTrue(tv.await("key").startsWith("key code=111 "));
        assertTrue(tv.await("key").startsWith("key code=45 "));
    }

    @Test
    public void pickerListsOnlyOtherDevicesWithTheRemoteControlService() throws Exception {
        // The filter gets an activity that is only constructed, not set up.
        KeyboardDeviceFilter filter = new KeyboardDeviceFilter(Robolectric.buildActivity(KeyboardActivity.class).get());
        DeviceItem item = new DeviceItem();
        item.setUdn("uuid:renderer");
        Device renderer = new Device();
        renderer.parseDescription(new ByteArrayInputStream(("<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><UDN>uuid:renderer</UDN>"
                + "<serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId></service></serviceList></device></root>")
                .getBytes("UTF-8")));
        // Adds a MediaRenderer whose only service is AVTransport to the shared repository, under
        // the item's UDN.
        DeviceRepository.getInstance().add(renderer);
        try {
            // That device lacks the remote control service, so its item is rejected.
            assertFalse(filter.accept(item));
            KeyboardActivity activity = start(false, null);
            chooseTv();
            DeviceItem tvItem = DeviceEntityUtils.getDeviceItem(activity.controlDevice);
            assertTrue(filter.accept(tvItem));
            // The same TV item, once marked as this phone's own device, is rejected.
            tvItem.setLocalDevice(true);
            assertFalse(filter.accept(tvItem));
        } finally {
            // The repository is a singleton, so the added renderer must not outlive this test.
            DeviceRepository.getInstance().remove("uuid:renderer");
        }
    }

    @Test
    public void emptySearchShowsTheNoDeviceText() throws Exception {
        // With the TV stopped, the search can find nothing.
        tv.stop();
        try {
            start(false, null);
            TvBox.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_msg);
            // the search gives up after 10 s
            TvBox.waitUntil(() -> message.getVisibility() == View.VISIBLE
                    && message.getText().toString().equals("No device found"), 500);
        } finally {
            // A new TvBox on the same address keeps the later tests, and stopTv, working.
            tv = new TvBox("127.0.0.2");
        }
    }
}
