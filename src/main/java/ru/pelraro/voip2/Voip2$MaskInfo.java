package ru.pelraro.voip2;

/**
 * Plain holder. The constructor stores the four values exactly as given.
 */
public class Voip2$MaskInfo {
  public String maskName;
  public String maskPath;
  public String previewPath;
  public int version;

  public Voip2$MaskInfo(String maskName, String maskPath, String previewPath, int version) {
    this.maskName = maskName;
    this.maskPath = maskPath;
    this.previewPath = previewPath;
    this.version = version;
  }
}
