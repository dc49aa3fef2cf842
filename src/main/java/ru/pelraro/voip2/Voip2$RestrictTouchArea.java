package ru.pelraro.voip2;

/**
 * One flag for detached mode and one for in-plane mode. LayoutParams keeps one instance for moves
 * and one for clicks.
 */
public class Voip2$RestrictTouchArea {
  // used by motion events
  public boolean _detached;
  public boolean _inplane;

}
