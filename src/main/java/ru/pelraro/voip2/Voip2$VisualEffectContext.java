package ru.pelraro.voip2;

public class Voip2$VisualEffectContext {

  public int _width;
  public int _height;
  public int _xOffset;
  public int _yOffset;

  public int _frameWidth;
  public int _frameHeight;
  public int _animationPeriodMs;

  public int[] _color_bgra_animation_curve = new int[Voip2.MAX_ANIMATION_CURVE_LEN]; // [0...255]
  public float[] _geometry_animation_curve = new float[Voip2.MAX_ANIMATION_CURVE_LEN];// [0...1]

  /**
   * A single length serves both curve arrays above. Keep it at most MAX_ANIMATION_CURVE_LEN (500).
   */
  public int _animation_curve_len;

}
