package ru.pelraro.voip2;

import android.graphics.Bitmap;

/**
 * Per-theme avatar description. WindowSettings holds one per WindowTheme_Total entry.
 */
public class Voip2$AvatarDesc {

  public Bitmap _logoImage;

  public int _logoOffsetL;
  public int _logoOffsetT;
  public int _logoOffsetR;
  public int _logoOffsetB;
  public int _logoPosition;

  public Voip2$ChannelStatusContext _status;

  public int _width;
  public int _height;
  public int _textWidth;
  public int _textHeight;
  public int _offsetLeft;
  public int _offsetTop;
  public int _offsetRight;
  public int _offsetBottom;
  public int _offsetVertical;
  public int _position;
  public float _connectingSizeRatio;
  public boolean _fadeVideoWithControls;
  public Voip2$AvatarBlocks _detached;
  public Voip2$AvatarBlocks _inplane;

  /**
   * One slot per visual effect type, sized by kVisualEffectType_Total.
   */
  public Voip2$VisualEffectContext[] _visualEffect = new Voip2$VisualEffectContext[Types$VisualEffectTypes.kVisualEffectType_Total.get()];

  /**
   * Package-private. It fills every effect slot and nested context, so callers can set fields
   * directly without null checks.
   */
  Voip2$AvatarDesc() {
    for (int i = 0; i < Types$VisualEffectTypes.kVisualEffectType_Total.get(); i++) {
      _visualEffect[i] = new Voip2$VisualEffectContext();
    }
    _status = new Voip2$ChannelStatusContext();
    _detached = new Voip2$AvatarBlocks();
    _inplane = new Voip2$AvatarBlocks();
  }
}
