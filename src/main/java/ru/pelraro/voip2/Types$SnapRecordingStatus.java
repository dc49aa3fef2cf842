package ru.pelraro.voip2;

public enum  Types$SnapRecordingStatus implements Types$Comparable
{
    SnapRecording_Started(0),
    SnapRecording_ChunkReady(1),
    SnapRecording_Ready(2),

    /**
     * Every SnapRecording_Destroyed_ code lies in 3 to 8, after the three other codes 0 to 2.
     */
    SnapRecording_Destroyed_ByUser(3),
    SnapRecording_Destroyed_NoSession(4),
    SnapRecording_Destroyed_SessionClosed(5),
    SnapRecording_Destroyed_CreateError(6),
    SnapRecording_Destroyed_CameraFailed(7),
    SnapRecording_Destroyed_Error(8);

    private final int _value;
    public final int get() { return _value; }
    Types$SnapRecordingStatus(int value) { _value = value; }
    @Override
    public final boolean equal(int value) { return _value == value; }
}
