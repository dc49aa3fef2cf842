package ru.pelraro.voip2;

/**
 * The message is fixed, which makes this distinguishable from the audio case by type alone.
 */
public class VoipException2$PermissionDeniedRecordVideo extends Voip2$VoipException
{
    public VoipException2$PermissionDeniedRecordVideo()
    {
        super("PermissionDeniedRecordVideo");
    }
}
