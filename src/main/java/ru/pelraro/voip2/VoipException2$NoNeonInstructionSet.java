package ru.pelraro.voip2;

/**
 * Takes no arguments, so the instruction-set failure is told only by type and fixed message.
 */
public class VoipException2$NoNeonInstructionSet extends Voip2$VoipException
{
    public VoipException2$NoNeonInstructionSet()
    {
        super("Load native library error: no neon instruction set!");
    }
}
