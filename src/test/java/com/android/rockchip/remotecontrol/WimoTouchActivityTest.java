package com.android.rockchip.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The TV picture screen, started as the Wimo app starts it, against the TV stand-in on 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class WimoTouchActivityTest {
    /**
     * Static so the process outlives single tests; the silent-TV test swaps it out and must leave
     * a running one behind.
     */
    private static TvBox tv;
    /**
     * Null when a test has already closed its activity, which tells tearDown to skip it.
     */
    private ActivityController<WimoTouchActivity> controller;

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
        tv.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private WimoTouchActivity start(String host) {
        // setup() takes the activity through create, start and resume before the test touches it.
        controller = Robolectric.buildActivity(WimoTouchActivity.class, new Intent().putExtra("tx-host", host)).setup();
        return controller.get();
    }

    private static AlertDialog latestAlert() {
        // Null both when no dialog has been shown and when the latest one is not an AlertDialog.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void connect(WimoTouchActivity activity) {
        activity.findViewById(R.id.rcwimoconnect).performClick();
        tv.await("wimo connect -> type 1");
        // The looper keeps running until the private videoUri field, read by reflection, holds the
        // expected stream address; only then is the first heartbeat awaited.
        TvBox.waitUntil(() -> "udpwimo0://127.0.0.2:5004:1:1".equals(ReflectionHelpers.getField(activity, "videoUri")));
        tv.await("wimo heartbeat -> type 3");
    }

    @Test
    public void connectPlaysTheTvPictureAndDisconnects() {
        WimoTouchActivity activity = start("127.0.0.2");
        connect(activity);
        assertEquals(1, activity.connectManager.getState());
        // A second click on the same button disconnects.
        activity.findViewById(R.id.rcwimoconnect).performClick();
        tv.await("wimo disconnect");
    }

    @Test
    public void closingTheScreenEndsTheHeartbeat() {
        connect(start("127.0.0.2"));
        controller.pause().stop().destroy();
        // Cleared so tearDown does not take the destroyed activity through its lifecycle again.
        controller = null;
        // next keeps the looper running and drops other lines; no heartbeat may appear within 3.5
        // s after the screen is gone.
        assertNull(tv.next("wimo heartbeat", 3500));
    }

    @Test
    public void controlKeysReachTheTv() {
        WimoTouchActivity activity = start("127.0.0.2");
        // The control toggle must show the key panel before its buttons are used.
        activity.findViewById(R.id.rcctrl).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controlKeyLayout).getVisibility());
        activity.findViewById(R.id.controlVolumeplus).performClick();
        // A plain click is expected to arrive as code 24 with down=false, and the long click on
        // shutdown below as code 26 with down=true.
        tv.await("key code=24 down=false");
        activity.findViewById(R.id.controlShutdown).performLongClick();
        tv.await("key code=26 down=true");
    }

    @Test
    public void silentTvEndsInTheTimeoutError() throws Exception {
        // the stand-in's address is the TV's one: the answering stand-in makes way for a silent one
        tv.stop();
        TvBox silent = new TvBox("127.0.0.2", "-Dtv.wimo.answer=false");
        try {
            WimoTouchActivity activity = start("127.0.0.2");
            activity.findViewById(R.id.rcwimoconnect).performClick();
            silent.await("wimo connect -> no answer");
            // the connect is sent again every 3 s, three times, before the error
            TvBox.waitUntil(() -> latestAlert() != null, 500);
            assertEquals("The device did not answer in time.", shadowOf(latestAlert()).getMessage());
        } finally {
            silent.stop();
            tv = new TvBox("127.0.0.2");
        }
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void aTapThatMovesALittleOpensTheMoreKeysOnALowDensityScreen() {
        WimoTouchActivity activity = start("127.0.0.2");
        View more = activity.findViewById(R.id.moreView);
        long now = SystemClock.uptimeMillis();
        // Down at (5,5), a move to (8,5) and up there: the pointer moves 3 pixels along x, and on
        // an ldpi screen this must still count as a tap.
        more.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        more.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 8, 5, 0));
        more.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 8, 5, 0));
        assertEquals(View.VISIBLE, activity.moreLayout.getVisibility());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        WimoTouchActivity activity = start("127.0.0.2");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the posted work so the dialog exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exit", shadowOf(latestAlert()).getTitle());
        // The activity asks and stays open instead of finishing.
        assertFalse(activity.isFinishing());
    }
}
