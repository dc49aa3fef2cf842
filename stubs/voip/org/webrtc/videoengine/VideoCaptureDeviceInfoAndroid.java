// Stand-in for the VoIP library's VideoCaptureDeviceInfoAndroid: camera device records and the choice of preview fps range.
package org.webrtc.videoengine;

import android.hardware.Camera;

import java.util.List;

public class VideoCaptureDeviceInfoAndroid {

    public static class AndroidVideoCaptureDevice {
        public int index;
        public boolean frontCamera;
        public int cameraOrientation;
        public long nativeCapture;
    }

    /** The supported-modes cache is read only by the native engine, which this host lacks. */
    public static void updateSupportedMode(AndroidVideoCaptureDevice device, Camera.Parameters parameters) {
    }

    /**
     * The narrowest supported range (in fps x 1000) that holds the wanted rate; empty when none
     * does, and the caller then sets the plain frame rate.
     */
    public static int[] getIntervalForFps(Camera.Parameters parameters, int fps) {
        int wanted = fps * 1000;
        int[] best = null;
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                if (min <= wanted && wanted <= max && (best == null || max - min < best[1] - best[0])) {
                    best = new int[]{min, max};
                }
            }
        }
        return best == null ? new int[0] : best;
    }
}
