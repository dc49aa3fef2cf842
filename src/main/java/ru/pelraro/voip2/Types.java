package ru.pelraro.voip2;

public class Types {
    public static final String BLUETOOTH_DEVICE_NAME = "bluetooth headset";
    public static final String DEFAULT_DEVICE_MIC = "default mic";
    public static final String DEFAULT_DEVICE_SPK = "default spk";
    public static final String PREVIEW_RENDER_NAME = "@preview";
    public static final String MASKARAD_RENDER_NAME = "@maskarad";

    /**
     * Builds a new capability from six flags; each argument goes to the field of the same name, so
     * swapping two same-typed arguments compiles silently.
     */
    static Voip2$VideoDeviceCapability createCaptureCapability(boolean canFlash, boolean flashOn, boolean flashAuto, boolean canTorch,
                                               boolean torchOn, boolean torchAuto) {

        Voip2$VideoDeviceCapability capability = new Voip2$VideoDeviceCapability();

        capability.canFlash = canFlash;
        capability.flashOn = flashOn;
        capability.flashAuto = flashAuto;
        capability.canTorch = canTorch;
        capability.torchOn = torchOn;
        capability.torchAuto = torchAuto;

        return capability;
    }
}
