/*
 * Span that swaps in one typeface for both measuring and drawing, so measured widths match the
 * drawn text.
 */
package com.lanlarel.android.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class FontSpan extends MetricAffectingSpan {
    private final Typeface font;

    public FontSpan(Typeface font) {
        this.font = font;
    }

    @Override
    public final void updateMeasureState(TextPaint p) {
        update(p);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        update(ds);
    }

    private final void update(TextPaint paint) {
        Typeface oldTypeface = paint.getTypeface();
        // Keeps bold or italic from the old typeface; a missing typeface gives style 0, plain.
        int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        paint.setTypeface(Typeface.create(font, oldStyle));
    }
}
