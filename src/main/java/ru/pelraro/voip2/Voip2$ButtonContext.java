package ru.pelraro.voip2;

import android.graphics.Bitmap;

/**
 * One bitmap per button state. Each one stays null until assigned.
 */
public class Voip2$ButtonContext {

  public Bitmap _normal;
  public Bitmap _disabled;
  public Bitmap _highlighted;
  public Bitmap _pressed;

}
