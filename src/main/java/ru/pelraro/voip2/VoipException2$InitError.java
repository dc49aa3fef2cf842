package ru.pelraro.voip2;

public class VoipException2$InitError extends Voip2$VoipException
{
    public VoipException2$InitError(final String reason)
    {
        // The reason is appended after a space. A null reason gives "InitError null" through Java
        // string concatenation.
        super("InitError " + reason);
    }
}
