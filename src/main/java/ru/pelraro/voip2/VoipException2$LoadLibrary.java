package ru.pelraro.voip2;

/**
 * No arguments and no cause are attached, so the message is always the same fixed text.
 */
public class VoipException2$LoadLibrary extends Voip2$VoipException
{
    public VoipException2$LoadLibrary()
    {
        super("Load native VoIP library error!");
    }
}
