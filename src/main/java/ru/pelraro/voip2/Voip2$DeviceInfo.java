package ru.pelraro.voip2;

/**
 * The uid is the form Voip2.SetDevice takes, and the name is the readable label.
 */
public class Voip2$DeviceInfo {
  public String _devName;
  public String _devUid;
}
