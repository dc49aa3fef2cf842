package ru.pelraro.voip2;

/**
 * The can* flags report support, and the other flags report the current flash or torch mode.
 */
public class Voip2$VideoDeviceCapability {
  public boolean canFlash;
  public boolean flashOn;
  public boolean flashAuto;

  public boolean canTorch;
  public boolean torchOn;
  public boolean torchAuto;
}
