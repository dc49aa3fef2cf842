/*
 * Image span that leaves the line height to the text and shifts its icon vertically onto the text,
 * optionally tinted and raised by a fixed extra padding. getSize and draw both get the drawable
 * from getCachedDrawable, which builds and tints it once and reuses it while it is still
 * reachable.
 */
package com.lanlarel.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
    /**
     * Held weakly, so the drawable can be collected; it is then rebuilt and tinted again on the
     * next call.
     */
    private WeakReference<Drawable> mDrawableRef;
    private int tint = 0;
    private int extraBottomPadding = 0;

    public CenteredImageSpan(Context context, final int resourceId, final int tint, final int extraBottomPadding) {
        super(context, resourceId);
        this.tint = tint;
        this.extraBottomPadding = extraBottomPadding;
    }

    /**
     * Corrige as margens do icone
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getCachedDrawable();
        Rect rect = drawable.getBounds();
        // Copying the paint's own metrics keeps the icon from enlarging the line, and the reported
        // width is the drawable's right bound.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        // ascent is negative, so for example intrinsic height 48, descent 10 and ascent -40 give
        // (48 - 10 - 40) / 2 = -1.
        final int yPad = (drawable.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2;
        canvas.translate(x, bottom - drawable.getBounds().bottom + yPad - this.extraBottomPadding);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        Drawable drawable = mDrawableRef != null ? mDrawableRef.get() : null;
        if (drawable == null) {
            // mutate stops the colour filter from reaching other drawables loaded from the same
            // resource; a tint of 0 means no filter, and SRC_ATOP colours only opaque pixels.
            drawable = getDrawable().mutate();
            if (this.tint != 0) {
                drawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
            }
            mDrawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }
}
