/*
 * Drives the camera's focus for a preview. onStart remembers the current focus mode and switches
 * to continuous-picture focus. A tap through onMoveFocus maps display fractions into the camera's
 * -1000..1000 area space, sets focus and metering areas, forces the flash off and runs a one-shot
 * autofocus. When that autofocus finishes, the listener gets the point, and three seconds later
 * the handler clears the areas and returns to continuous focus. onStop cancels pending work and
 * puts back the mode seen at start; parameter reads go through getParametersSafe, so most steps
 * quietly skip when parameters can't be read.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.velrodor.logging.Log;

class FocusControl
{

    /**
     * Internal mode codes that setFocusMode maps to Camera.Parameters focus strings; -1 in
     * _focusMode means no mode has been applied yet.
     */
    final static private int FOCUS_MODE_LOCKED = 0;
    final static private int FOCUS_MODE_AUTO = 1;

    final static private int FOCUS_MODE_CONTINUOUS_VIDEO = 2;
    final static private int FOCUS_MODE_CONTINUOUS_PICTURE = 3;
    final static private int FOCUS_MODE_MACRO = 4;

    /**
     * Receives the tapped point as passed to onMoveFocus, after autofocus completes, or right away
     * through the handler when autofocus is unsupported.
     */
    interface FocusListener
    {
        void onCameraFocus(float x, float y);
    }

    private static final String LOG_TAG = "vie@cap:focus_control";
    private final Camera _camera;
    /**
     * Taken from the default display size in containerSizeChanged, not from a view; used to turn
     * fractional tap coordinates into pixels and to scale the matrices.
     */
    private int _containerViewWidth;
    private int _containerViewHeight;


    /**
     * Last mode that setParameters accepted; setFocusMode skips a request for this same mode.
     */
    private int _focusMode = -1;
    final Handler _handler;
    final FocusListener _listener;

    /**
     * Shared by onMoveFocus and its callbacks; a newer tap overwrites it, so the listener reports
     * the latest point.
     */
    final PointF _focusAtPoint = new PointF();

    private boolean _autoFocusSupported;
    private List<String> _supportedFocusModes;
    private final Context _context;
    /**
     * Flash mode saved before a tap forced the flash off; null means there is nothing to restore.
     */
    private String _flashModeBeforeAutoFocus;
    /**
     * Side of the square focus rectangle that getTapArea builds in camera coordinates; dp(64) at
     * first, then replaced by containerSizeChanged.
     */
    private int _focusAreaWidth;
    private final Matrix _cameraToPreviewMatrix = new Matrix();
    private final Matrix _previewToCameraMatrix = new Matrix();
    private int _rotationAngle = 0;
    private final boolean _frontFace;

    /**
     * Read in onStart and written back in onStop; stays null if parameters could not be read at
     * start.
     */
    private String _focusModeAtStart;
    /**
     * Guards onStart and onStop against repeats and lets the autofocus callback drop results that
     * arrive after stop.
     */
    boolean _started;

    /**
     * If the parameters can't be read here, _autoFocusSupported stays false and
     * _supportedFocusModes stays null, which setFocusMode retries later.
     */
    FocusControl(FocusListener listener, Camera camera, Context context, boolean front, Handler handler){
        _listener = listener;
        _camera = camera;
        _context = context;
        _frontFace = front;
        _handler = handler;

        final Camera.Parameters parameters = getParametersSafe();
        if(parameters != null) {
            _supportedFocusModes = parameters.getSupportedFocusModes();
            _autoFocusSupported = _supportedFocusModes != null && _supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        _focusAreaWidth = dp(64);
        containerSizeChanged();
    }

    /**
     * Swallows any Throwable from getParameters and returns null, so every caller must null-check.
     */
    private Camera.Parameters getParametersSafe(){
        Camera.Parameters parms = null;
        //noinspection EmptyCatchBlock
        try {
            parms = _camera.getParameters();
        }catch (Throwable err){}
        return parms;
    }

    void onStart(){
        Log.e(LOG_TAG, "onStart _started=" + _started );
        if(_started) return;
        // setup initial focus mode:
        final Camera.Parameters parms = getParametersSafe();
        if(parms != null) {
            _focusModeAtStart = parms.getFocusMode();
        }

        // _started is set even if the mode could not be applied, since setFocusMode only logs such
        // failures.
        setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
        _started = true;
    }

    void onStop(){
        Log.e(LOG_TAG, "onStop _started=" + _started );
        if(!_started) return;

        // Reset so the next onStart doesn't skip continuous-picture focus as a repeat of the
        // current mode.
        _focusMode = -1;
        _started = false;
        // Drops a pending restore so it can't change the camera after stop.
        _handler.removeCallbacks(_restoreFocusAfterTouch);


        // Cleared first so the restoreFlashMode call inside cancelAutoFocus returns early.
        _flashModeBeforeAutoFocus = null;
        cancelAutoFocus();
        clearFocusAndMetering();

        final Camera.Parameters parms = getParametersSafe();
        if(parms != null) {
            parms.setFocusMode(_focusModeAtStart);
            VideoCapture.setCameraParametersSafe(_camera, parms);
        }
    }

    /**
     * Stops any running autofocus, then puts back the flash mode saved by onMoveFocus, if any.
     */
    final void cancelAutoFocus(){
        _camera.cancelAutoFocus();
        restoreFlashMode();
    }

    final void restoreFlashMode(){
        Log.e(LOG_TAG, "restoreFlashMode _flashModeBeforeAutoFocus=" + _flashModeBeforeAutoFocus);

        if(_flashModeBeforeAutoFocus == null) return;
        Camera.Parameters parameters = getParametersSafe();

        if(parameters != null) {
            try {
                parameters.setFlashMode(_flashModeBeforeAutoFocus);
                _camera.setParameters(parameters);
            }catch (Throwable err){
                Log.e(LOG_TAG,"failed to restore flash mode after autofocus, err=" + err.getMessage());
            }
        }
        // Cleared even when restoring failed, so each saved mode is applied at most once.
        _flashModeBeforeAutoFocus = null;
    }

    /**
     * x and y are multiplied by the display size, so they are fractions: x=0.5 on a
     * 1080-pixel-wide display gives pixel 540. Returns false when autofocus is unsupported or
     * parameters are unreadable, and true once autofocus has been started.
     */
    boolean onMoveFocus(float x, float y) {

        Log.e(LOG_TAG, "FocusControl.onMoveFocus _autoFocusSupported=" + _autoFocusSupported + ", x=" + x + ", y=" + y);
        _focusAtPoint.set(x, y);

        if(!_autoFocusSupported) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _listener.onCameraFocus(_focusAtPoint.x, _focusAtPoint.y);
                }
            });

            return false;
        }

        Camera.Parameters parms = getParametersSafe();
        if (parms == null) return false;

        Rect focusArea = getTapArea((int)(_containerViewWidth * x), (int)(_containerViewHeight * y));

        List<Camera.Area> focusAreas = new ArrayList<>(1);
        focusAreas.add(new Camera.Area(focusArea, 1));

        // The same rectangle, with weight 1, is used for focus and metering, each only when the
        // camera reports support for at least one area.
        if (parms.getMaxNumFocusAreas() > 0) {
            parms.setFocusAreas(focusAreas);
        }

        if (parms.getMaxNumMeteringAreas() > 0) {
            parms.setMeteringAreas(focusAreas);
        }

        try {
            // A tap while an autofocus still runs keeps the mode saved before the first one.
            if (_flashModeBeforeAutoFocus == null)
                _flashModeBeforeAutoFocus = parms.getFlashMode();
            parms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            // On failure this is only logged and autofocus still runs.
            _camera.setParameters(parms);
        } catch (Exception e) {
            Log.e(LOG_TAG, "FocusControl.onMoveFocus: _camera.setParameters -- failed!");
        }

        // Cancels the restore queued by an earlier tap so it can't switch back to continuous focus
        // during this one.
        _handler.removeCallbacks(_restoreFocusAfterTouch);
        setFocusMode(FOCUS_MODE_AUTO);
        // Stops an autofocus still running before the new one starts.
        _camera.cancelAutoFocus();

        _camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {

                Log.e(LOG_TAG, "Callback.onAutoFocus success=" + success + ", _started=" + _started);

                if(!_started) return;

                restoreFlashMode();
                _listener.onCameraFocus(_focusAtPoint.x, _focusAtPoint.y);
                // After 3000 ms the restore runnable clears the areas and returns to continuous
                // focus, unless a new tap or onStop removes it first.
                _handler.postDelayed(_restoreFocusAfterTouch, 3000);
            }
        });

        return true;
    }

    /**
     * Order matters: the areas are cleared and the mode switched before cancelAutoFocus, which
     * also restores the flash.
     */
    final Runnable _restoreFocusAfterTouch = new Runnable() {

        @Override
        public void run() {
            clearFocusAndMetering();
            setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
            cancelAutoFocus();
        }
    };

    /**
     * Unknown codes fall back to macro. A mode is applied only if it is in the supported list, and
     * _focusMode changes only after setParameters succeeds, so a failed mode is tried again on the
     * next call.
     */
    final void setFocusMode(int mode){
        Log.e(LOG_TAG, "SetFocusMode mode=" + mode + ", _focusMode=" + _focusMode);
        if(_focusMode == mode){
            Log.e(LOG_TAG, "SetFocusMode -- SKIP!");
            return;
        }

        if(_camera == null)
            return;

        String mode_str;

        switch (mode) {
            case FOCUS_MODE_AUTO:
                mode_str = Camera.Parameters.FOCUS_MODE_AUTO;
                break;

            case FOCUS_MODE_MACRO:
                mode_str = Camera.Parameters.FOCUS_MODE_MACRO;
                break;

            case FOCUS_MODE_LOCKED:
                mode_str = Camera.Parameters.FOCUS_MODE_FIXED;
                break;

            case FOCUS_MODE_CONTINUOUS_PICTURE:
                mode_str = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                break;

            case FOCUS_MODE_CONTINUOUS_VIDEO:
                mode_str = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                break;

            default:
                mode_str = Camera.Parameters.FOCUS_MODE_MACRO;
        }

        Camera.Parameters parms = getParametersSafe();
        if(parms == null){
            Log.e(LOG_TAG, "SetFocusMode -- SKIP, parameters == null!!!!");
            return;
        }

        // Retries the list when the constructor couldn't read it.
        if(_supportedFocusModes == null)
            _supportedFocusModes = parms.getSupportedFocusModes();


        if(_supportedFocusModes != null && _supportedFocusModes.contains(mode_str)){
            parms.setFocusMode(mode_str);
        }else{
            Log.e(LOG_TAG, "SetFocusMode skip setup " + mode_str + ", not supported for current camera!");
            return;
        }

        try {
            _camera.setParameters(parms);
            _focusMode = mode;
        }catch (Exception err){
            Log.e(LOG_TAG, "SetFocusMode exception"+err);
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 64 dp at density 2.0 gives 128.5, which
     * becomes 128.
     */
    private int dp(int dp){
        final float density = _context.getResources().getDisplayMetrics().density;
        return (int) ((float)dp * density + 0.5);
    }

    /**
     * Setting null resets focus and metering areas to the camera's default; setParameters is
     * called only if one of them is supported.
     */
    final void clearFocusAndMetering(){
        final Camera.Parameters parms = getParametersSafe();
        if(parms == null)
            return;

        boolean updated = false;

        if (parms.getMaxNumFocusAreas() > 0) {
            updated = true;
            parms.setFocusAreas(null);
        }

        if (parms.getMaxNumMeteringAreas() > 0) {
            updated = true;
            parms.setMeteringAreas(null);
        }

        if (updated) {
            try {
                _camera.setParameters(parms);
            } catch (Exception e) {
                Log.e(LOG_TAG, "clearFocusAndMetering: setParameters -- failed");
            }
        }
    }

    /**
     * Maps a display pixel through the inverse of the camera-to-preview matrix, centres a square
     * of _focusAreaWidth on it, and shifts the square, without shrinking it, to stay inside
     * -1000..1000. On a 1080x1920 back camera at 0°, pixel (540, 960) maps to (0, 0); a centre
     * mapped to (990, 0) with width 200 gives l=890 and r=1090, so r is set to 1000 and l to 800.
     */
    private Rect getTapArea(int x, int y) {

        float [] pts = new float[]{x, y};
        calculatePreviewToCameraMatrix();
        _previewToCameraMatrix.mapPoints(pts);

        int l = (int)pts[0] - _focusAreaWidth / 2;
        int t = (int)pts[1] - _focusAreaWidth / 2;
        int r = l + _focusAreaWidth;
        int b = t + _focusAreaWidth;

        if (l < -1000) {
            l = -1000;
            r = l + _focusAreaWidth;
        }
        if (r > 1000) {
            r = 1000;
            l = r - _focusAreaWidth;
        }
        if (t < -1000) {
            t = -1000;
            b = t + _focusAreaWidth;
        }
        if (b > 1000) {
            b = 1000;
            t = b - _focusAreaWidth;
        }

        Log.e(LOG_TAG, "getTapArea x=" + x + ", y=" + y + ", l=" + l + ", r=" + r + ", t=" + t + ", b=" + b);
        return new Rect(l, t, r, b);
    }

    /**
     * Uses the whole default display, not the preview view. The focus width is 20% of the smaller
     * side, so 1080x1920 gives 216; only a zero-sized result falls back to dp(32).
     */
    void containerSizeChanged(){
        final Display display = ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        _containerViewWidth = pt.x;
        _containerViewHeight = pt.y;
        _focusAreaWidth = (int)(Math.min(_containerViewWidth, _containerViewHeight) * 0.2f);
        if(_focusAreaWidth == 0)
            _focusAreaWidth = dp(32);
    }

    /**
     * Only stores the angle; the matrices pick it up the next time they are built.
     */
    void onRotated(int degrees){
        Log.e(LOG_TAG, "onRotated angle=" + degrees);
        _rotationAngle = degrees;
    }

    /**
     * Mirrors X for the front camera, rotates, scales the 2000-unit span to display pixels, then
     * moves the origin to the display centre. For a back camera at 0° on 1080x1920, camera (1000,
     * 1000) becomes (1000*0.54+540, 1000*0.96+960) = (1080, 1920).
     */
    private void calculateCameraToPreviewMatrix() {
        _cameraToPreviewMatrix.reset();
        _cameraToPreviewMatrix.setScale(_frontFace ? -1 : 1, 1);
        _cameraToPreviewMatrix.postRotate(_rotationAngle);
        // Camera coordinates span -1000..1000 on both axes
        _cameraToPreviewMatrix.postScale(_containerViewWidth / 2000f, _containerViewHeight / 2000f);
        _cameraToPreviewMatrix.postTranslate(_containerViewWidth / 2f, _containerViewHeight / 2f);
    }

    /**
     * Rebuilds the forward matrix from the current rotation and size before inverting, so taps
     * always use the latest values.
     */
    private void calculatePreviewToCameraMatrix() {
        calculateCameraToPreviewMatrix();
        _cameraToPreviewMatrix.invert(_previewToCameraMatrix);
    }

    /**
     * Returns the shared instance, which later calls rebuild in place.
     */
    public Matrix getCameraToPreviewMatrix() {
        calculateCameraToPreviewMatrix();
        return _cameraToPreviewMatrix;
    }
}
