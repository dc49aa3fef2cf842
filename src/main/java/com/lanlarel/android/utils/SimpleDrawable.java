/*
 * Drawable base that stores alpha for getAlpha and ignores colour filters; subclasses still supply
 * drawing and opacity.
 */
package com.lanlarel.android.utils;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public abstract class SimpleDrawable extends Drawable {
    private int _alpha = 255;

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setAlpha(int alpha) {
        this._alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return this._alpha;
    }

}
