/*
 * Removes a path's area from a canvas's clip, using clipOutPath on API 26 and later and DIFFERENCE
 * clipping on older versions.
 */
package com.lanlarel.android.utils;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;

public final class CanvasExtensionsKt {
  public static final void clipPathOut(Canvas canvas, Path path) {
    if (Build.VERSION.SDK_INT >= 26) canvas.clipOutPath(path);
    else canvas.clipPath(path, Region.Op.DIFFERENCE);
  }
}
