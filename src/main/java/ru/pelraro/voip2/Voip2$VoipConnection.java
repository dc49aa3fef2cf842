package ru.pelraro.voip2;

public interface Voip2$VoipConnection {
  /**
   * Implemented by the caller and given to Voip2.RegisterObservers. The byte count is passed
   * separately from the array.
   */
  void SendVoipMsg(String remote_id, Types$VoipOutgoingMsg msg_id, byte[] data, int length);
}
