/*
 * Hosts a soft keyboard panel and routes touches either to the base keyboard view or to a
 * secondary popup keyboard shown in a PopupWindow. refreshKeyboard reads the layout resource id
 * from the input target; when the id changed, loadKeyboardLayout loads a model into the first
 * child of the flipper. setActivity, setInputTarget and setGestureDetector must be called before
 * touches or refreshes arrive, because those paths use the activity, target and detector without
 * null checks. onTouchEvent picks the keyboard and key under a down event, lets the keyboard view
 * follow moves, and on release sends a key-up for the current key to the activity. The flags
 * popupShowing, popupFromTouch and touchConsumed carry state across the events of one gesture.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.android.rockchip.remotecontrol.InputTarget;
import com.android.rockchip.remotecontrol.KeyboardActivity;
import com.android.rockchip.remotecontrol.R;
import com.android.rockchip.remotecontrol.ScreenMetrics;
import com.android.rockchip.remotecontrol.loader.LayoutLoader;
import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.model.KeyboardLayout;

public class SkbContainer extends RelativeLayout implements View.OnTouchListener {

	 /**
	  * Resource id of the loaded layout. It starts at 0, so the first refreshKeyboard with any
	  * nonzero id triggers a load.
	  */
	 private int keyboardXml = 0; 
	    private KeyboardActivity activity;
	    InputTarget inputTarget;
	    
	    /**
	     * Created once in the constructor and reused for every popup. It has no background, and
	     * clipping is off so the popup may extend past the screen edges.
	     */
	    private PopupWindow popupWindow;
	    private SoftKeyboardView popupKeyboard;

	    /** 二级弹出键盘显示的位置x坐标. */
	    private int popupX;

	    /** 二级弹出键盘显示的位置y坐标. */
	    private int popupY;

	    /**
	     * Handed to the keyboard views as their alternate preview, which pickKey shows for keys
	     * that have a popup.
	     */
	    private TipPopup preview;

	    /** 备用提示.优先按键弹出布局，如果有， 否则显示普通提示, 也可能不显示. */
	    private TipPopup altPreview;

	    /**
	     * The keyboard views start and stop this handler in pickKey and releaseKey.
	     * hidePreviewDelayed stops it before hiding previews.
	     */
	    private KeyRepeatHandler touchHandler;

	    /** 每次只显示一个按键布局. */
	    private ViewFlipper keyboardFlipper;

	    /** 基本布局（root）. */
	    private SoftKeyboardView baseKeyboard;

	    /** Gesture detection. */
	    private GestureDetector gestureDetector;

	    /** 二级弹出布局是否在显示中. */
	    private boolean popupShowing = false;

	    /** 二级弹出布局是否是由触碰事件引起. */
	    private boolean popupFromTouch = false;

	    /**
	     * touchConsumed marks a gesture as used up: by the gesture detector, by a forced popup
	     * dismiss, or by a move that leaves every key. After that, later move and up events only
	     * hide previews and send no key.
	     */
	    volatile boolean touching = false;
	    volatile boolean touchConsumed = false;

	    /**
	     * Static and false, so altPreview stays null. The keyboard views then get null as their
	     * main preview and show presses by redrawing the key in place.
	     */
	    private static boolean useSecondaryPreview = false;

	    /**
	     * A move within 6 pixels of the last recorded point on both axes is dropped. For example,
	     * from (100,100) a move to (104,105) is ignored, while a move to (107,100) is handled.
	     */
	    private static final int TOUCH_SLOP = 6;

	    /**
	     * Added to every raw y in onTouchEvent, so hit tests run 10 pixels above the finger.
	     */
	    private static final int KEYBOARD_Y_OFFSET = -10;
	    
	    private int downX;
	    private int downY;
	    private int yOffset = 0;

	    /**
	     * Origin of the keyboard found by findKeyboardAt, in container coordinates. It is
	     * subtracted from touch points before a key is picked, moved or released.
	     */
	    private int[] keyboardOrigin = new int[2];

	    /**
	     * Keyboard and key of the current gesture. Both are reset on each down event.
	     */
	    private SoftKeyboardView activeKeyboard;
	    KeyBase currentKey = null;

	    private Context context;

	    private int[] windowLocation = new int[2];

	    /** 是否大写模式. */
	    private boolean shiftOn;

	    private ScreenMetrics metrics;

	    public SkbContainer(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context = context;

	        metrics = ScreenMetrics.getInstance();
	        touchHandler = new KeyRepeatHandler(this, this);

	        yOffset = KEYBOARD_Y_OFFSET;

	        preview = new TipPopup(context, this, Integer.MIN_VALUE);
	        if (useSecondaryPreview) {
	            altPreview = new TipPopup(context, this, Integer.MIN_VALUE);
	        }

	        popupWindow = new PopupWindow(this.context);
	        popupWindow.setBackgroundDrawable(null);
	        popupWindow.setClippingEnabled(false);
	    }

	    /**
	     * While the popup shows, only points inside its rectangle hit it, with right and bottom
	     * edges exclusive; all other points return null, so the base keyboard cannot be reached.
	     * Otherwise the base keyboard at origin (0,0) is returned for any point. The origin is
	     * written into the caller's array and also pushed to the popup view.
	     */
	    private SoftKeyboardView findKeyboardAt(int x, int y, int[] keyboardOrigin) {
	        SoftKeyboardView keyboard;

	        if (popupShowing) {
	            if (popupX <= x && popupX + popupWindow.getWidth() > x && popupY <= y
	                    && popupY + popupWindow.getHeight() > y) {
	                keyboardOrigin[0] = popupX;
	                keyboardOrigin[1] = popupY;
	                popupKeyboard.setOffset(keyboardOrigin);
	                keyboard = popupKeyboard;
	            } else {
	                keyboard = null;
	            }
	        } else {
	            // the base keyboard lies at the container's origin
	            keyboardOrigin[0] = 0;
	            keyboardOrigin[1] = 0;
	            keyboard = baseKeyboard;
	        }

	        return keyboard;
	    }

	    void hidePreviewDelayed(long delay) {
	        // Stopping the repeat handler first keeps it from pressing again after the preview is
	        // gone.
	        touchHandler.stop();
	        if (activeKeyboard != null) {
	            activeKeyboard.hidePreview(delay);
	        }
	    }

	    /**
	     * Forwards the key with its down flag to the activity; a null key is ignored.
	     */
	    final void sendKey(KeyBase key, boolean down) {
	        if (key != null) {
	        	if(down)
	        	activity.sendKeyEvent(key,true);
	        	if(!down)
	        	activity.sendKeyEvent(key,false);
	        }
	    }

	    /**
	     * Dims the base keyboard while the popup is up.
	     */
	    private void setBaseDimmed(boolean dimmed) {
	        baseKeyboard.setDimmed(dimmed);
	    }

	    /**
	     * keyboardXml holds a layout resource id. An id not listed below loads nothing and keeps
	     * the current model. The flipper is looked up once.
	     */
	    private void loadKeyboardLayout() {
	        int width = metrics.getPanelWidth();
	        int height = metrics.getPanelHeight();

	        if (keyboardFlipper == null) {
	            keyboardFlipper = (ViewFlipper) findViewById(R.id.alpha_floatable);
	        }
	        // Child 0 of the flipper is taken as the base keyboard on every load, even when the id
	        // matches no case.
	        baseKeyboard = (SoftKeyboardView) keyboardFlipper.getChildAt(0);
	        LayoutLoader loader = LayoutLoader.getInstance();
	        KeyboardLayout loadedKeyboard = null;
	       
	        switch (keyboardXml) {
	        case R.xml.skb_qwerty:
	        	loadedKeyboard  = loader.loadLayout(R.xml.skb_qwerty,
		                R.xml.skb_qwerty, width, height, context);
	            break;
	        case R.xml.skb_sym1:
	        	loadedKeyboard = loader.loadLayout(R.xml.skb_sym1,
		                R.xml.skb_sym1, width, height, context);
	            break;
	        case R.xml.skb_sym2:
	        	loadedKeyboard = loader.loadLayout(R.xml.skb_sym2,
		                R.xml.skb_sym2, width, height, context);
	            break;
	        case R.xml.skb_remotectrl:
	        	loadedKeyboard = loader.loadLayout(R.xml.skb_remotectrl,
		                R.xml.skb_remotectrl, width, height, context);
	        	break;
	        default:
	            break;
	        }

			if (loadedKeyboard != null
					&& baseKeyboard.setLayoutModel(loadedKeyboard)) {
				// The argument order makes this container's altPreview the view's main preview and
				// preview the view's alternate one.
				baseKeyboard.setPreviews(altPreview, preview, false);
				baseKeyboard.invalidate();
			}
	    }

	    final void showPopupKeyboard() {
	        // Requires currentKey to be non-null. Keys whose popup layout id is 0 or negative show
	        // nothing.
	        int keyboardLayoutId = currentKey.getPopupLayoutId();
	        if (keyboardLayoutId <= 0) {
	            return;
	        }

	        int maxWidth = getWidth();
	        int maxHeight = getHeight();
	        // The popup layout is requested at 80% of the container width and 23% of its height,
	        // then centred. For a 1000x600 container it asks for 800x138; if the layout reports
	        // 800x138, popupX is 100 and popupY is 231.
	        int w = (int) (maxWidth * 0.80);
	        int h = (int) (maxHeight * 0.23);

	        KeyboardLayout loadedKeyboard = null;

	        LayoutLoader loader = LayoutLoader.getInstance();
	        loadedKeyboard = loader.loadLayout(keyboardLayoutId, keyboardLayoutId,
	                w, h, context);

	        if (loadedKeyboard == null) {
	            return;
	        }

	        int kw = loadedKeyboard.getWidth();
	        popupX = (maxWidth - kw) / 2;
	        popupY = (maxHeight - loadedKeyboard.getHeight()) / 2;

	        // The popup view is created once and reused; each later popup only swaps its model.
	        if (popupKeyboard == null) {
	            popupKeyboard = new SoftKeyboardView(context, null);
	            popupKeyboard.onMeasure(LayoutParams.WRAP_CONTENT,
	                    LayoutParams.WRAP_CONTENT);
	        }

	        // Touches on the popup reach onTouch, which turns them into container coordinates.
	        popupKeyboard.setOnTouchListener(this);
	        popupKeyboard.setLayoutModel(loadedKeyboard);
	        popupKeyboard.setPreviews(altPreview, preview, true);

	        popupWindow.setContentView(popupKeyboard);
	        // The window is sized to the keyboard area plus the view's padding.
	        popupWindow.setWidth(loadedKeyboard.getKeyboardWidth()
	                + popupKeyboard.getPaddingLeft()
	                + popupKeyboard.getPaddingRight());
	        popupWindow.setHeight(loadedKeyboard.getKeyboardHeight()
	                + popupKeyboard.getPaddingTop()
	                + popupKeyboard.getPaddingBottom());

	        getLocationInWindow(windowLocation);

	        // Gravity 0 positions the window from the top-left corner. Only y is shifted by the
	        // container's top in its window.
	        popupWindow.showAtLocation(this, 0, popupX, popupY + windowLocation[1]);
	        popupShowing = true;
	        // popupFromTouch keeps the release of the touch that opened the popup from sending a
	        // key or closing it.
	        popupFromTouch = true;
	        setBaseDimmed(true);

	        hidePreviewDelayed(0);
	    }

	    private void dismissPopup() {
	        popupWindow.dismiss();
	        popupShowing = false;
	        setBaseDimmed(false);
	        hidePreviewDelayed(0);
	    }

	    /**
	     * Sets gesture detector.
	     * 
	     * @param detector GestureDetector
	     */
	    public void setGestureDetector(GestureDetector detector) {
	        gestureDetector = detector;
	    }

	    public void setActivity(KeyboardActivity activity) {
	        this.activity = activity;
	    }

	    public void setInputTarget(InputTarget target) {
	        inputTarget = target;
	    }

	    /**
	     * 设置大小写模式.
	     * 
	     * @param state boolean
	     */
	    public void setCapsState(boolean state) {
	    	
	        // Ignored when no base keyboard exists yet, when the target is not in its isCnNormal
	        // state, or when the state is unchanged.
	        if (baseKeyboard == null) {
	            return;
	        }
	        if (!inputTarget.isCnNormal()) {
	            return;
	        }
	        if (shiftOn == state) {
	            return;
	        }
	        shiftOn = state;

	        KeyboardLayout mainLayout = baseKeyboard.getLayoutModel();
	        if (mainLayout != null) {
	            // Turning shift on sets the target's toggle mode on the layout. Turning it off
	            // clears that mode and reapplies the target's control state.
	            int mode = inputTarget.getToggleCnCand();
	            if (!state) {
	                mainLayout.clearMode(mode, false);
	                mainLayout.setLayoutMode(inputTarget.getControlState());
	            } else {
	                mainLayout.setMode(mode, false);
	            }
	            baseKeyboard.invalidate();
	        }
	    }

	    /**
	     * Reports true while no keyboard or model is loaded.
	     */
	    public boolean isKeyboardEnabled() {
	        if (baseKeyboard != null) {
	            KeyboardLayout mainLayout = baseKeyboard.getLayoutModel();
	            if (mainLayout != null) {
	                return mainLayout.isEnabled();
	            }
	        }
	        return true;
	    }

	    public void refreshKeyboard() {
	    	
	        // The layout reloads only when the target's id differs from the loaded one. Shift is
	        // reset and the control state reapplied on every call.
	        int kbdType = inputTarget.getKeyboardXml();
	        if (keyboardXml != kbdType) {
	            keyboardXml = kbdType;
	            loadKeyboardLayout();
	        }

	        shiftOn = false;
	        if (baseKeyboard != null) {
	            KeyboardLayout mainLayout = baseKeyboard.getLayoutModel();
	            if (mainLayout != null) {
	                mainLayout.setLayoutMode(inputTarget.getControlState());
	                invalidate();
	            }
	        }
	    }

	    /**
	     * Closes the popup keyboard if it is showing and force is set.
	     * 
	     * @return 二级弹出布局在显示中, 返回true
	     */
	    public boolean dismissIfShowing(boolean force) {
	        // Returns true whenever the popup shows, even when force is false and it stays open. A
	        // forced dismiss also marks the gesture consumed, so its release sends no key.
	        if (popupShowing) {
	            if (force) {
	                dismissPopup();
	                touchConsumed = true;
	            }
	            return true;
	        }
	        return false;
	    }

	    public void hideAll() {
	        dismissIfShowing(true);
	        hidePreviewDelayed(0);
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        ScreenMetrics screen = ScreenMetrics.getInstance();
	        // The container is measured at exactly the panel size from ScreenMetrics, with top
	        // padding added to the height; the parent's specs are ignored.
	        int keyboardWidth = screen.getPanelWidth();
	        int top = getPaddingTop();
	        int keyboardHeight = screen.getPanelHeight() + top;

	        super.onMeasure(
	                MeasureSpec.makeMeasureSpec(keyboardWidth,
	                        MeasureSpec.EXACTLY),
	                MeasureSpec.makeMeasureSpec(keyboardHeight, MeasureSpec.EXACTLY));
	    }

	    @Override
	    public boolean onTouch(View v, MotionEvent e) {
	        // Events on the popup view arrive in popup coordinates. Adding popupX and popupY puts
	        // them into container coordinates for the shared onTouchEvent, and the copy is
	        // recycled afterwards.
	        MotionEvent shifted = MotionEvent.obtain(e.getDownTime(), e
	                .getEventTime(), e.getAction(), e.getX() + popupX, e.getY()
	                + popupY, e.getPressure(), e.getSize(), e.getMetaState(), e
	                .getXPrecision(), e.getYPrecision(), e.getDeviceId(), e
	                .getEdgeFlags());
	        boolean handled = onTouchEvent(shifted);
	        shifted.recycle();
	        return handled;
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent e) {

	        super.onTouchEvent(e);
	        // While the flipper animates between layouts, each event only hides previews.
	        if (keyboardFlipper.isFlipping()) {
	            hidePreviewDelayed(0);
	            return true;
	        }

	        int x = (int) e.getX();
	        int y = (int) e.getY() + yOffset;

	        // Helps filter out minor dragging galore.
	        if (e.getAction() == MotionEvent.ACTION_MOVE) {
	            if (Math.abs(x - downX) <= TOUCH_SLOP
	                    && Math.abs(y - downY) <= TOUCH_SLOP) {
	                return true;
	            }
	        }

	        // Every point that passes the slop test is recorded, so the next test is relative to
	        // the last accepted point rather than to the down point.
	        downX = x;
	        downY = y;

	        // The gesture detector sees events only while the popup is hidden. If it claims an
	        // event, the whole gesture is consumed.
	        if (!popupShowing && gestureDetector.onTouchEvent(e)) {
	            hidePreviewDelayed(0);
	            touchConsumed = true;
	            return true;
	        }

	        switch (e.getAction()) {
	        case MotionEvent.ACTION_DOWN:

	            hidePreviewDelayed(0);
	            touching = true;
	            touchConsumed = false;
	            activeKeyboard = null;
	            currentKey = null;
	            // Picks the key under the finger as a fresh press, which plays feedback and may
	            // start the repeat handler.
	            activeKeyboard = findKeyboardAt(x, y, keyboardOrigin);
	            if (activeKeyboard != null) {
	                currentKey = activeKeyboard.pickKey(x - keyboardOrigin[0], y
	                        - keyboardOrigin[1], touchHandler, false);
	            }
	            break;

	        case MotionEvent.ACTION_UP:

	            if (touchConsumed) {
	                hidePreviewDelayed(0);
	                break;
	            }
	            touching = false;
	            if (activeKeyboard != null) {
	                activeKeyboard.releaseKey(x - keyboardOrigin[0], y
	                        - keyboardOrigin[1]);
	            }

	            // No key is sent on the release that follows opening the popup. Any other release
	            // sends a key-up for currentKey.
	            if (!popupShowing || !popupFromTouch) {
	            	
	                sendKey(currentKey, false);
	            }

	            // A release on the popup, from a later touch than the one that opened it, sends
	            // the key and then closes the popup.
	            if (activeKeyboard == popupKeyboard && !popupFromTouch) {
	                dismissPopup();
	            }

	            popupFromTouch = false;
	            break;

	        case MotionEvent.ACTION_MOVE:

	            // Ignore paths off the drawable area.
	            if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
	                break;
	            }

	            if (touchConsumed) {
	                hidePreviewDelayed(0);
	                break;
	            }

	            // Moves are ignored while the popup this touch opened is up.
	            if (popupShowing && popupFromTouch) {
	                break;
	            }

	            SoftKeyboardView keyboard;
	            // Entering a different keyboard picks the key there as a move. Staying on the same
	            // keyboard lets moveKey keep or change the key; a null result consumes the
	            // gesture.
	            keyboard = findKeyboardAt(x, y, keyboardOrigin);
	            if (keyboard != null) {
	                if (keyboard != activeKeyboard) {
	                    activeKeyboard = keyboard;
	                    currentKey = activeKeyboard.pickKey(x
	                            - keyboardOrigin[0], y - keyboardOrigin[1],
	                            touchHandler, true);

	                } else if (activeKeyboard != null) {
	                    currentKey = activeKeyboard.moveKey(x
	                            - keyboardOrigin[0], y - keyboardOrigin[1]);
	                    if (currentKey == null) {
	                        touchConsumed = true;
	                    }
	                }
	            }
	            break;
	        }

	        // The event counts as handled only while some keyboard is active.
	        return activeKeyboard != null;
	    }

}
