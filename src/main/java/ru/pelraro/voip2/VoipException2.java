/*
 * Each nested type passes a fixed message to its parent's constructor, except InitError, which
 * takes a caller's reason, so callers tell the other errors apart by their class and constant
 * text.
 */
package ru.pelraro.voip2;

/**
 * Holder of the engine's error types; each one extends Voip2.VoipException.
 */
public final class VoipException2 {

    public static class CreateError extends Voip2.VoipException
    {
        public CreateError()
        {
            super("CreateError");
        }
    }

    public static class InitError extends Voip2.VoipException
    {
        public InitError(final String reason)
        {
            // The reason follows after one space: "timeout" gives "InitError timeout", and a null
            // reason prints as "InitError null" through Java string concatenation.
            super("InitError " + reason);
        }
    }

    public static class LoadLibrary extends Voip2.VoipException
    {
        public LoadLibrary()
        {
            super("Load native VoIP library error!");
        }
    }

    public static class NoNeonInstructionSet extends Voip2.VoipException
    {
        public NoNeonInstructionSet()
        {
            super("Load native library error: no neon instruction set!");
        }
    }

    public static class PermissionDeniedRecordAudio extends Voip2.VoipException
    {
        public PermissionDeniedRecordAudio()
        {
            super("PermissionDeniedRecordAudio");
        }
    }

    public static class PermissionDeniedRecordVideo extends Voip2.VoipException
    {
        public PermissionDeniedRecordVideo()
        {
            super("PermissionDeniedRecordVideo");
        }
    }
}
