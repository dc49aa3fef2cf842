package ru.pelraro.voip2;

/**
 * The message is always "CreateError", so the exception type is the only detail carried.
 */
public class VoipException2$CreateError extends Voip2$VoipException
{
    public VoipException2$CreateError()
    {
        super("CreateError");
    }
}
