package ru.pelraro.voip2;

import android.graphics.Bitmap;

public class Voip2$FocusEffectContext {

  public Bitmap _image;
  public float[] _curve = new float[Voip2.MAX_ANIMATION_CURVE_LEN];
  /**
   * Number of used entries in _curve. Keep it at most MAX_ANIMATION_CURVE_LEN (500).
   */
  public int _curveLen;

}
