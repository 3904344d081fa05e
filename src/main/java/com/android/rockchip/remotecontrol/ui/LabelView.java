/*
 * Draws either a drawable or a single line of text centred in the view, and serves as TipPopup's
 * content. A set drawable takes priority over text. setText() clears the drawable and recomputes
 * the font metrics and ellipsis width that drawing and measuring rely on. Text wider than the
 * padded area is left-aligned and cut with a trailing "...".
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.rockchip.remotecontrol.ScreenMetrics;

class LabelView extends View {
    private static final String ELLIPSIS = "...";
    private Drawable drawable;
    private String text;
    private int textColor = 0xff000000;
    private Paint paint = new Paint();
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Width of "..." at the current paint size. It is computed only in setText(), so it stays 0
     * until text is set.
     */
    private float ellipsisWidth;

    final TipPopup popup;

    public LabelView(TipPopup popup, Context context) {
        super(context);
        this.popup = popup;
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        fontMetrics = paint.getFontMetricsInt();
    }

    /**
     * Drops one trailing character at a time until the kept prefix plus "..." fits maxWidth, then
     * appends "...". Example: if "ABCDEF" only fits as "ABC" plus "...", the loop measures
     * "ABCDE", then "ABCD", then "ABC", and returns "ABC...". At least one character is always
     * removed, so callers use it only when the text overflows.
     */
    private String ellipsize(String text, float maxWidth) {
        int length = text.length();
        // Strings of zero or one character come back unchanged, without "...".
        if (length > 1) {
            int i;
            do {
                i = length - 1;
                if (paint.measureText(text, 0, i) + ellipsisWidth <= maxWidth
                        || i <= 1) {
                    text = text.substring(0, i);
                    break;
                }
                length = i;
            } while (true);
            text += ELLIPSIS;
        }
        return text;
    }

    /**
     * Leaves text untouched; onDraw still shows the drawable instead of it.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Size, bold and colour go into the shared Paint, so they also change what onMeasure and
     * ellipsize() measure.
     */
    public void setText(String text, float textSize, boolean fakeBold,
            int textColor) {
        drawable = null;
        this.text = text;
        paint.setTextSize(textSize);
        paint.setFakeBoldText(fakeBold);
        paint.setColor(textColor);
        fontMetrics = paint.getFontMetricsInt();
        ellipsisWidth = paint.measureText(ELLIPSIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (drawable != null) {
            // The odd pixel goes to the right and bottom margins, so the bounds are exactly the
            // intrinsic size. Example: w 101 and drawable width 50 give left 25, right 26, bounds
            // 25 to 75.
            int left = (w - drawable.getIntrinsicWidth()) / 2;
            int right = w - drawable.getIntrinsicWidth() - left;
            int top = (h - drawable.getIntrinsicHeight()) / 2;
            int bottom = h - drawable.getIntrinsicHeight() - top;
            drawable.setBounds(left, top, w - right, h - bottom);
            drawable.draw(canvas);
        } else if (text != null) {
            float textWidth = paint.measureText(text);
            // Centres the text in the padded width. If x falls left of the padding, the text is
            // wider than the area.
            float x = getPaddingLeft() + (w - textWidth - getPaddingLeft() - getPaddingRight()) / 2;
            String showText = text;
            if (x < getPaddingLeft()) {
                x = getPaddingLeft();
                showText = ellipsize(text, w - getPaddingLeft() - getPaddingRight());
            }
            // Places the baseline so the ascent-to-descent box is vertically centred;
            // fontMetrics.top is negative, so subtracting it moves the baseline down. Example: h
            // 40, top -20, bottom 5 gives (40 - 25) / 2 + 20 = 27.5.
            float y = (h - (fontMetrics.bottom - fontMetrics.top)) / 2.0f
                    - fontMetrics.top;
            canvas.drawText(showText, x, y, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An EXACTLY width takes both spec sizes as given, including the height, whatever its
        // mode.
        if (widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            // Otherwise the size is the content size plus padding: the drawable's intrinsic size,
            // or the text width and font height.
            int width = getPaddingLeft() + getPaddingRight();
            int height = getPaddingTop() + getPaddingBottom();

            if (drawable != null) {
                width += drawable.getIntrinsicWidth();
                height += drawable.getIntrinsicHeight();
            } else if (text != null) {
                width += (int)paint.measureText(text);
                height += fontMetrics.bottom - fontMetrics.top;
            }

            // AT_MOST makes the view fill the offered size, and any larger spec size also wins, so
            // the content size survives only under UNSPECIFIED with a spec size that is not
            // larger.
            if (widthSize > width || widthMode == MeasureSpec.AT_MOST) {
                width = widthSize;
            }

            if (heightSize > height || heightMode == MeasureSpec.AT_MOST) {
                height = heightSize;
            }

            // The width is finally capped to the screen width from ScreenMetrics, minus the
            // horizontal padding.
            width = Math.min(width,
                    ScreenMetrics.getInstance().getScreenWidth()
                            - getPaddingLeft() - getPaddingRight());
            setMeasuredDimension(width, height);
        }
    }
}
