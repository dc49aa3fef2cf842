package ru.pelraro.voip2;

/**
 * Passed to Voip2.WindowAdd. The constructor allocates every nested settings object, so none of
 * them starts null.
 */
public class Voip2$WindowSettings {

  public boolean _previewDisable;
  public boolean _previewSelfieMode;
  public boolean _previewSolo;

  public int _detachedStreamsBorderWidth;
  public int _detachedStreamsRoundedRadius;
  public int _detachedStreamMinArea;
  public int _detachedStreamMaxArea;

  public int _channelTextDisplayW;
  public int _channelTextDisplayH;
  public int _channelStatusDisplayW;
  public int _channelStatusDisplayH;
  public int _statusGlowRadius;
  public double _glowAttenuation;
  public int _headerHeightPix;
  public int _headerOffset;
  public int _highlightBorderPix;

  public int _gapWidthPix;

  /**
   * Defaults to WindowTheme_One when left unchanged.
   */
  public Types$WindowThemeType _theme = Types$WindowThemeType.WindowTheme_One; // one of Types$WindowThemeType values

  public float[] _avatarAnimationCurve = new float[Voip2.MAX_ANIMATION_CURVE_LEN];
  /**
   * Number of used entries in _avatarAnimationCurve. Keep it at most MAX_ANIMATION_CURVE_LEN
   * (500).
   */
  public int _avatarAnimationCurveLen;
  /**
   * Each color is a four-int array that stays zero-filled until set.
   */
  public int[] _detachedStreamsBorderColorBgra = new int[4]; // brga
  public int[] _highlightColorBgra = new int[4]; // brga
  public int[] _normalColorBgra = new int[4]; // brga
  public int[] _connectedGlowColor = new int[4]; // brga
  public int[] _disconnectedGlowColor = new int[4]; // brga
  public Voip2$ButtonContext _buttonContext = new Voip2$ButtonContext();
  /**
   * Both arrays hold one entry per theme, WindowTheme_Total in all, and the constructor fills
   * every slot.
   */
  public Voip2$AvatarDesc[] _avatarDesc = new Voip2$AvatarDesc[Types$WindowThemeType.WindowTheme_Total.get()];
  public Voip2$LayoutParams[] _layoutParams = new Voip2$LayoutParams[Types$WindowThemeType.WindowTheme_Total.get()];
  public Voip2$FocusEffectContext _cameraFocusEffectContext;
  public boolean _disableMouseEventsHandler;

  /**
   * Java leaves new array slots null, so this loop is what makes every theme entry usable.
   */
  public Voip2$WindowSettings() {
    for (int i = 0; i < Types$WindowThemeType.WindowTheme_Total.get(); i++) {
      _avatarDesc[i] = new Voip2$AvatarDesc();
      _layoutParams[i] = new Voip2$LayoutParams();
    }
    _cameraFocusEffectContext = new Voip2$FocusEffectContext();
  }
}
