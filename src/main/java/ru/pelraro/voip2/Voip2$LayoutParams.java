package ru.pelraro.voip2;

/**
 * Layout for one theme. WindowSettings creates one per WindowTheme_Total entry.
 */
public class Voip2$LayoutParams {
  public int _layoutType; // one of LayoutType values
  public int _gridType; // one of GridType values
  /**
   * For example, 250 gives a quarter of the combined stream-plus-tray size.
   */
  public int _traySize; // Proportion for tray 0..1000, relative to one stream size plus tray size
  /**
   * For example, 0.3 is 30% of the window, while 240 means 240 pixels.
   */
  public float _trayMaxSize; // Max size of Tray. [0.0 - 1.0] - Relative to windows size, all bigger values - in pixels.
  public int _videoAspect; // Aspect ratio of all video canvases. [0..1000] - 0.0 - 1.0, all bigger values - in pixels (Actually 1920x1080 = 1.777 is unreachable)
  public float _aspectRatio; // Aspect ratio of all video canvases, only for view component side calculations. (Actually 1920x1080 = 1.777 is unreachable)
  public boolean _trayOverlapped;
  public boolean _useHeaders; // enable display additional descriptions for remote streams
  public int _channelsGapWidth; // pixels
  public int _channelsGapHeight; // pixels

  public Voip2$RestrictTouchArea _restrictMove = new Voip2$RestrictTouchArea();
  public Voip2$RestrictTouchArea _restrictClick = new Voip2$RestrictTouchArea();

  /**
   * Package-private, so only classes in ru.pelraro.voip2 create these. Both restrict areas already
   * exist when the object is built.
   */
  Voip2$LayoutParams() {}
}
