package ru.pelraro.voip2;

/**
 * Checked base class of all VoipException2 errors. The message is its only state.
 */
public class Voip2$VoipException extends Exception {
  public Voip2$VoipException(String msg) {
    super(msg);
  }
}
