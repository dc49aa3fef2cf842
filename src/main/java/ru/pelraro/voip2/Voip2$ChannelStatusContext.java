package ru.pelraro.voip2;

import android.graphics.Bitmap;

/**
 * One bitmap per channel status. AvatarDesc creates this empty, so every field is null until set.
 */
public class Voip2$ChannelStatusContext {
  public Bitmap _allocating;
  public Bitmap _calling;
  public Bitmap _confInviting;
  public Bitmap _connected;
  public Bitmap _connecting;
  public Bitmap _ended;
  public Bitmap _closedByBusy;
  public Bitmap _closedByDecline;
  public Bitmap _closedByTimeout;
  public Bitmap _closedByError;
  public Bitmap _hold;
  public Bitmap _inviting;
  public Bitmap _ringing;
  public Bitmap _videoPaused;
}
