/*
 * Draws the keys of a KeyboardLayout model and tracks one pressed key for its container's touch
 * handling. pickKey finds and presses the key under a point, plays click feedback, may start the
 * repeat handler and shows previews. moveKey keeps the key while the point stays inside it and
 * otherwise picks again. releaseKey stops the handler, hides previews and returns the key only if
 * the point is still inside it. setLayoutModel and setPreviews must run before touches, since
 * pickKey and hidePreview use the model and the alternate preview without null checks.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.rockchip.remotecontrol.AppPrefs;
import com.android.rockchip.remotecontrol.ScreenMetrics;
import com.android.rockchip.remotecontrol.SoundHelper;
import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.model.KeyRow;
import com.android.rockchip.remotecontrol.model.KeyboardLayout;

import java.util.List;

public class SoftKeyboardView extends View {

    /**
     * 是否按下.
     */
    private boolean pressed = false;

    /** 是否长按摸式. */
    private boolean keyHeld = false;

    /** 提示窗口. */
    private TipPopup mainPreview;

    /** 备用提示.优先按键弹出布局，如果有， 否则显示普通提示, 也可能不显示. */
    private TipPopup altPreview;

    /**
     * Backing layout for this keyboard. Generated externally and set onto this
     * keyboard as needed.
     */
    private KeyboardLayout layoutModel;
    /**
     * Key under the finger, or null. drawKey draws it with pressed drawables while pressed is
     * true.
     */
    private KeyBase hoverKey;
    private KeyRepeatHandler keyHandler;

    /** Whether a held key moving onto another key is picked without first dismissing the previews. */
    private boolean usesAltPreview = false;

    /**
     * Origin of this view inside its container, set through setOffset and added to preview
     * positions.
     */
    private int[] offsetInParent = new int[2];
    /**
     * Scratch array for preview positions, reused by each pickKey call.
     */
    private int[] shownAt = new int[2];

    protected long[] repeatDelays = new long[] { 1, 20 };

    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private int keyTextSizeSmall;
    private int keyTextSizeLarge;

    /**
     * 是否绘制半透明遮罩.
     */
    private boolean dimmed;

    /**
     * Area of keys to redraw when there is no main preview. It is cleared after each onDraw, so
     * each press starts a fresh region.
     */
    private Rect dirtyRect = new Rect();
    private Context context;
    private SoundHelper soundHelper;

    public SoftKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        soundHelper = SoundHelper.getInstance(this.context);

        paint = new Paint();
        paint.setAntiAlias(true);
        fontMetrics = paint.getFontMetricsInt();
    }

    /**
     * 绘制单个按键.
     *
     * @param canvas Canvas 画布
     * @param key KeyBase 按键模型
     * @param offsetX int 按键Key绘制的区域X偏移量
     * @param offsetY int 按键Key绘制的区域Y偏移量
     */
    private void drawKey(Canvas canvas, KeyBase key, int offsetX, int offsetY) {
        Drawable background;
        Drawable drawicon;
        int color;

        if (pressed && key == hoverKey) {
            background = key.getPressedBackground();
            color = key.getPressedTextColor();
            drawicon = key.getPressedIcon();
        } else {
            background = key.getNormalBackground();
            color = key.getNormalTextColor();
            drawicon = key.getNormalIcon();
        }

        if (background != null) {
            // The background is inset on each side by the offsets, which onDraw passes as the
            // layout margins. A key spanning 0 to 100 with margin 4 is drawn from 4 to 96.
            background.setBounds(key.left + offsetX, key.top + offsetY, key.right
                    - offsetX, key.bottom - offsetY);
            background.draw(canvas);
        }

        String label = key.getLabel();
        if (drawicon != null) {
            // An icon takes precedence over the label and is centred, with any odd pixel going
            // right or bottom. Key width 50 and icon width 31 give paddingx 9 and finalpx 10, so
            // the bounds span 31 pixels.
            int paddingx = (key.getWidth() - drawicon.getIntrinsicWidth())/2;
            int finalpx = key.getWidth() - drawicon.getIntrinsicWidth() - paddingx;
            int paddingy = (key.getHeight() - drawicon.getIntrinsicHeight())/2;
            int finalpy = key.getHeight() - drawicon.getIntrinsicHeight() - paddingy;
            drawicon.setBounds(paddingx + key.left , paddingy + key.top,
                    key.right - finalpx, key.bottom - finalpy);
            drawicon.draw(canvas);
        } else if (label != null) {
            paint.setColor(color);
            // The label is centred horizontally by its measured width. Vertically, the font box is
            // centred and the baseline is nudged down by bottom/1.5 + 1.
            float x = key.left
                    + (key.getWidth() - paint.measureText(label)) / 2.0f;
            int h = fontMetrics.bottom - fontMetrics.top;
            float y = key.top + ((key.getHeight() - h) / 2.0f)
                    - fontMetrics.top + fontMetrics.bottom / 1.5f + 1;
            canvas.drawText(label, x, y, paint);
        }
    }

    /**
     * 显示提示窗口.
     *
     * @param popup TipPopup 窗口
     * @param offsets 坐标的偏移量（x,y）
     * @param noMove boolean
     */
    private void showPreview(TipPopup popup, int[] offsets, boolean noMove) {
        // A popup whose size changed is dismissed first, so it is shown again at the new size
        // instead of being updated in place.
        if (popup.isSizeChanged()) {
            popup.dismissAfter(0);
        }

        if (!popup.isShowing()) {
            popup.showAtLocation(0, offsets);
        } else {
            popup
                    .updateAtLocation(0, offsets, popup.getWidth(), popup
                            .getHeight());
        }
    }

    private void checkFeedback() {
        boolean vibrate = AppPrefs.isVibrateEnabled();

        // Vibration is not implemented.
        if (vibrate) {
        }
    }

    private void playFeedback() {
        // The click sound plays only when enabled in AppPrefs.
        if (AppPrefs.isSoundEnabled()) {
            soundHelper.playClickSound();
        }
    }

    public KeyboardLayout getLayoutModel() {
        return layoutModel;
    }

    /**
     * 查找并按下坐标处的按键.
     *
     * @param x int
     * @param y int
     * @param handler KeyRepeatHandler
     * @param move boolean
     * @return KeyBase
     */
    public KeyBase pickKey(int x, int y, KeyRepeatHandler handler, boolean move) {
        // When moving, displaceOld is true if the point maps to the key already hovered; the key
        // is then returned without being pressed again. A null key also returns early, with
        // pressed left false.
        boolean displaceOld = false;

        pressed = false;
        if (!move) {
            hoverKey = layoutModel.findKey(x, y);
        } else {
            KeyBase k = layoutModel.findKey(x, y);
            displaceOld = (k == hoverKey);
            hoverKey = k;
        }

        if (displaceOld || hoverKey == null) {
            return hoverKey;
        }

        pressed = true;
        if (!move) {
            // Feedback plays only on an initial press, not when sliding onto a key.
            playFeedback();
            checkFeedback();
        }

        keyHandler = handler;
        if (!move) {
            // On an initial press, the repeat handler starts for keys with a popup layout,
            // repeatable keys and toggle keys. Sliding onto another key stops it.
            if (hoverKey.getPopupLayoutId() > 0 || hoverKey.isRepeatable()
                    || hoverKey.isToggle()) {
                keyHandler.start();
            }
        } else {
            keyHandler.stop();
        }

        ScreenMetrics metrics = ScreenMetrics.getInstance();

        if (mainPreview != null) {
            Drawable drawable = hoverKey.getPressedBackground();
            mainPreview.setContentBackground(drawable);

            int mx = layoutModel.getMarginX();
            int my = layoutModel.getMarginY();
            // The main preview is the key size minus twice the margins. It is centred over the
            // key, with its bottom at the key's bottom minus the vertical margin. For a key at
            // left 100 with width 60 and a preview 80 wide, x is padding + 90.
            int width = hoverKey.getWidth() - 2 * mx;
            int height = hoverKey.getHeight() - 2 * my;
            float fontSize = metrics.getKeyTextSize(hoverKey.style.kind != 0);
            Drawable drawicon = hoverKey.getNormalIcon();
            if (drawicon != null) {
                mainPreview.showDrawable(drawicon, width, height);
            } else {
                mainPreview.showText(hoverKey.getLabel(), fontSize, true,
                        hoverKey.getPressedTextColor(), width, height);
            }

            shownAt[0] = getPaddingLeft() + hoverKey.left
                    - (mainPreview.getWidth() - hoverKey.getWidth()) / 2;
            shownAt[0] += offsetInParent[0];
            shownAt[1] = getPaddingTop() + hoverKey.bottom - my
                    - mainPreview.getHeight();
            shownAt[1] += offsetInParent[1];

            showPreview(mainPreview, shownAt, move);
        } else {
            // With no main preview, the key's area is added to dirtyRect and only that area is
            // redrawn with pressed drawables.
            dirtyRect.union(hoverKey.left, hoverKey.top, hoverKey.right,
                    hoverKey.bottom);
            invalidate(dirtyRect);
        }

        // Keys with a popup show the alternate preview, enlarged by the small-key size and placed
        // just above the key's top. Other keys dismiss it at once, so altPreview must be set in
        // both cases.
        if (hoverKey.hasPopup()) {
            Drawable drawable = layoutModel.getPopupBackground();
            altPreview.setContentBackground(drawable);

            int width = hoverKey.getWidth() + metrics.getSmallKeyWidth();
            int height = hoverKey.getHeight() + metrics.getSmallKeyHeight();
            float fontSize = metrics.getPopupTextSize(hoverKey.style.kind != 0);
            Drawable drawicon = hoverKey.getPopupIcon();
            if (drawicon != null) {
                altPreview.showDrawable(drawicon, width, height);
            } else {
                altPreview.showText(hoverKey.getLabel(), fontSize, hoverKey
                        .hasPopup(), hoverKey.getPopupTextColor(), width,
                        height);
            }

            shownAt[0] = getPaddingLeft() + hoverKey.left
                    + -(altPreview.getWidth() - hoverKey.getWidth()) / 2;
            shownAt[0] += offsetInParent[0];
            shownAt[1] = getPaddingTop() + hoverKey.top - altPreview.getHeight();
            shownAt[1] += offsetInParent[1];

            showPreview(altPreview, shownAt, move);
        } else {
            altPreview.dismissAfter(0);
        }

        if (keyHeld) {
            keyHandler.start();
        }

        return hoverKey;
    }

    public void setOffset(int[] offset) {
        offsetInParent[0] = offset[0];
        offsetInParent[1] = offset[1];
    }

    /**
     * 告诉布局原点显示到哪里.
     *
     * @param xpos int x坐标
     * @param ypos int y坐标
     */
    public void setKeyboardOffset(int xpos, int ypos) {
        layoutModel.setOffset(xpos, ypos);
    }

    public void hidePreview(long afterDelay) {
        // Does nothing unless a key is pressed, so calls after a release do no work. With no main
        // preview, it redraws dirtyRect, seeded with the hovered key if empty, or the whole view
        // when no key is hovered.
        if (pressed) {
            pressed = false;

            if (mainPreview != null) {
                mainPreview.dismissAfter(afterDelay);
            } else if (hoverKey != null) {
                if (dirtyRect.isEmpty()) {
                    dirtyRect.set(hoverKey.left, hoverKey.top,
                            hoverKey.right, hoverKey.bottom);
                }
                invalidate(dirtyRect);
            } else {
                invalidate();
            }
            altPreview.dismissAfter(afterDelay);
        }
    }

    /**
     * Sets keyboard preview popups for this keyboard.
     *
     * @param main TipPopup
     * @param alternate TipPopup
     * @param showLabelOnly boolean
     */
    public void setPreviews(TipPopup main, TipPopup alternate,
            boolean showLabelOnly) {
        mainPreview = main;
        altPreview = alternate;
        // The showLabelOnly flag is stored as usesAltPreview, which moveKey reads.
        usesAltPreview = showLabelOnly;
    }

    public void setDimmed(boolean newDim) {
        dimmed = newDim;
        invalidate();
    }

    /**
     * 设置布局模型.
     *
     * @param model
     * @return boolean 成功返回true
     */
    public boolean setLayoutModel(KeyboardLayout model) {
        // A null model is rejected and the current one kept. The model's background replaces the
        // view's only when the model has one.
        if (model == null) {
            return false;
        }

        this.layoutModel = model;
        Drawable d = model.getBackground();
        if (d != null) {
            this.setBackgroundDrawable(d);
        }
        
        return true;
    }

    /**
     * 释放按键,处理一次按下、释放动作.
     *
     * @param x int 横坐标
     * @param y int 纵坐标
     * @return KeyBase 有效按键返回按键对象，否则返回null
     */
    public KeyBase releaseKey(int x, int y) {
        // Previews are dismissed after 200 ms. The containment test subtracts padding because key
        // rectangles are in content coordinates. Sliding off a key before release returns null.
        pressed = false;
        KeyBase result = null;
        if (hoverKey != null) {
            keyHandler.stop();

            if (mainPreview != null) {
                mainPreview.dismissAfter(200L);
            } else {
                dirtyRect.union(hoverKey.left, hoverKey.top,
                        hoverKey.right, hoverKey.bottom);
                invalidate(dirtyRect);
            }

            if (hoverKey.hasPopup()) {
                altPreview.dismissAfter(200L);
            }

            if (hoverKey.containsPoint(x - getPaddingLeft()
                    , y - getPaddingTop())) {
                result = hoverKey;
            }
        }

        return result;
    }

    public KeyBase moveKey(int x, int y) {
        KeyBase result;
        // Keeps the key while the point stays inside it. Otherwise the old key is marked dirty and
        // a key is picked again as a move, which returns null when the point is over no key.
        if (hoverKey == null) {
            result = null;
        } else if (hoverKey.containsPoint(x - getPaddingLeft(), y
                - getPaddingTop())) {
            result = hoverKey;
        } else {
            dirtyRect.union(hoverKey.left, hoverKey.top,
                    hoverKey.right, hoverKey.bottom);
            if (keyHeld) {
                if (usesAltPreview) {
                    result = pickKey(x, y, keyHandler, true);
                } else {
                    if (mainPreview != null) {
                        mainPreview.dismissAfter(0);
                    } else {
                        invalidate(dirtyRect);
                    }

                    if (hoverKey.hasPopup()) {
                        altPreview.dismissAfter(0);
                    }
                    if (keyHandler != null) {
                        keyHandler.stop();
                    }
                    result = pickKey(x, y, keyHandler, true);
                }
            } else {
                result = pickKey(x, y, keyHandler, true);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a model is set. Shifting the canvas by the padding lets key
        // rectangles be drawn in content coordinates.
        if (layoutModel == null) {
            return;
        }

        canvas.translate(getPaddingLeft(), getPaddingTop());

        ScreenMetrics metrics = ScreenMetrics.getInstance();
        keyTextSizeSmall = metrics.getKeyTextSize(false);
        keyTextSizeLarge = metrics.getKeyTextSize(true);

        int rowCount = layoutModel.getRowCount();
        int mx = layoutModel.getMarginX();
        int my = layoutModel.getMarginY();

        for (int i = 0; i < rowCount; i++) {
            KeyRow row = layoutModel.getRow(i);
            if (row == null) {
                continue;
            }

            List<KeyBase> keys = row.keys;
            int count = keys.size();

            for (int j = 0; j < count; j++) {
                KeyBase key = keys.get(j);

                // Style kind 0 uses the small text size; every other kind uses the large one.
                if (key.style.kind == 0) {
                    paint.setTextSize(keyTextSizeSmall);
                } else {
                    paint.setTextSize(keyTextSizeLarge);
                }

                drawKey(canvas, key, mx, my);
            }
        }

        if (dimmed) {
            // While dimmed, a translucent black layer covers the whole view.
            paint.setColor(0xa0000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        dirtyRect.setEmpty();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the model's keyboard area plus padding, or 0x0 with no model; the specs are
        // ignored.
        int width = 0;
        int height = 0;

        if (layoutModel != null) {
            width = layoutModel.getKeyboardWidth() + getPaddingLeft()
                    + getPaddingRight();
            height = layoutModel.getKeyboardHeight() + getPaddingTop()
                    + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }
}
