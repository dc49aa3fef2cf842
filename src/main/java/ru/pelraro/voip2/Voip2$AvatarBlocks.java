package ru.pelraro.voip2;

/**
 * Switches for the background, main avatar and foreground layers. AvatarDesc keeps one set for
 * detached mode and one for in-plane mode.
 */
public class Voip2$AvatarBlocks {

  public boolean _disableBackground;
  public boolean _disableMainAvatar;
  public boolean _disableForeground;

}
