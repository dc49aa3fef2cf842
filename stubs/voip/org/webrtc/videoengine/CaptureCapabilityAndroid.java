// Stand-in for the VoIP library's CaptureCapabilityAndroid: the size and frame rate a capture runs at.
package org.webrtc.videoengine;

public class CaptureCapabilityAndroid {
    public int width;
    public int height;
    public int maxFPS;
}
