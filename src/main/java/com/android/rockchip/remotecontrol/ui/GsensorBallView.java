/*
 * Surface view that draws a ball steered by accelerometer readings, plus the raw x, y and z
 * values, on a transparent surface above the window. surfaceCreated starts a render thread and
 * sizes the ball's range, updateFromSensor moves the ball and stores the readings, and the thread
 * redraws about every 50 ms until surfaceDestroyed clears the running flag.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.rockchip.remotecontrol.R;

public class GsensorBallView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "GsensorBallView";
    private static final boolean DEBUG = true;

    Paint paint = null;
    Paint textPaint = null;
    SurfaceHolder holder = null;

    boolean isReady = false;

    /**
     * Replaced by the canvas from lockCanvas on every frame; drawBall only ever draws on that one.
     */
    Canvas canvas = null;

    public final static int FRAME_DELAY_MS = 50;

    private Bitmap ballBitmap;
    /**
     * volatile because the UI thread writes it in the surface callbacks while the render thread
     * reads it on each pass.
     */
    volatile boolean running = false;

    private SensorManager sensorManager = null;
    Sensor accelerometer = null;

    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * Largest top-left position for the ball, view size minus bitmap size, so the whole bitmap
     * stays inside the view.
     */
    private int ballRectWidth;
    private int ballRectHeight;
    private float ballX = -1F;
    private float ballY = -1F;

    // Value of sensor
    private float sensorX = 0;
    private float sensorY = 0;
    private float sensorZ = 0;

    private Bitmap placeholderBitmap;

    public GsensorBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GsensorBallView(Context context) {
        super(context);
        init();
    }

    public GsensorBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        setZOrderOnTop(true);//设置画布 背景透明
        // Together with setZOrderOnTop, the transparent format lets the window beneath show
        // wherever nothing is drawn.
        holder.setFormat(PixelFormat.TRANSPARENT);

        holder.addCallback(this);
        canvas = new Canvas();

        paint = new Paint();
        paint.setColor(0xffffffff);

        ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
    }

    private void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    private void drawBall() {
        // lockCanvas does not promise a blank canvas, so it is cleared to transparent first;
        // otherwise the ball would leave a trail.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawBitmap(ballBitmap, ballX, ballY, paint);

        canvas.drawText(getResources().getString(R.string.x_gsensor, sensorX), 0, 20, paint);
        canvas.drawText(getResources().getString(R.string.y_gsensor, sensorY), 0, 40, paint);
        canvas.drawText(getResources().getString(R.string.z_gsensor, sensorZ), 0, 60, paint);
    }

    public void updateFromSensor(SensorEvent event) {
        sensorX = event.values[0];
        sensorY = event.values[1];
        sensorZ = event.values[2];

        // Each unit of reading moves the ball 2 px, x against its sign and y with it: sensorX 1.5
        // and sensorY -1 move it 3 px left and 2 px up, then the result is clamped to the ball
        // range.
        ballX = ballX - sensorX * 2;
        ballY = ballY + sensorY * 2;

        if (ballX < 0) {
            ballX = 0;
        } else if (ballX > ballRectWidth) {
            ballX = ballRectWidth;
        }

        if (ballY < 0) {
            ballY = 0;
        } else if (ballY > ballRectHeight) {
            ballY = ballRectHeight;
        }
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();

            // Each canvas taken from lockCanvas is posted back with unlockCanvasAndPost before the
            // next lock.
            synchronized (holder) {
                canvas = holder.lockCanvas();
                // null once the surface is gone, before the loop sees running cleared
                if (canvas != null) {
                    drawBall();
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Spins with Thread.yield until more than FRAME_DELAY_MS have passed since the frame
            // began, capping the loop at about 20 frames a second.
            int timeEnd = (int) (System.currentTimeMillis() - start);
            while (timeEnd <= FRAME_DELAY_MS) {
                timeEnd = (int) (System.currentTimeMillis() - start);
                Thread.yield();
            }
        }
    }

    /**
     * Size changes are ignored, so the ball range stays as computed in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        Thread t = new Thread(this);
        t.start();

        viewWidth = getWidth();
        viewHeight = getHeight();

        // A 400x300 view and a 40x40 ball give a range of 360x260 and a centred start of 180,130;
        // the centre is computed in integer math before becoming float.
        ballRectWidth = viewWidth - ballBitmap.getWidth();
        ballRectHeight = viewHeight - ballBitmap.getHeight();

        ballX = (viewWidth - ballBitmap.getWidth()) / 2;
        ballY = (viewHeight - ballBitmap.getHeight()) / 2;

        log("surfaceCreated ballStartXY:" + ballX + "," + ballY + " ball rect:"
                + ballRectWidth + "," + ballRectHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The render thread sees the cleared flag after its current frame and exits; it is not
        // joined here.
        running = false;
    }
}
