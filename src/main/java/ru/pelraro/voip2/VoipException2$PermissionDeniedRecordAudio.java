package ru.pelraro.voip2;

/**
 * The message is fixed, which makes this distinguishable from the video case by type alone.
 */
public class VoipException2$PermissionDeniedRecordAudio extends Voip2$VoipException
{
    public VoipException2$PermissionDeniedRecordAudio()
    {
        super("PermissionDeniedRecordAudio");
    }
}
