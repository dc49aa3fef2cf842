/*
 * Drives an Android camera through the legacy Camera API and forwards its preview frames, photos,
 * focus changes and errors to a native capture object. A static surface view and context, held as
 * weak references and set with SetSurfaceForCamera, are shared by whichever instance was created
 * last. Entry points such as StartCapture, StopCapture and the flash, zoom and focus setters turn
 * requests into integer commands run one at a time by the inner CameraThreadedWrapper on its own
 * HandlerThread. Most commands block the caller on a CountDownLatch until they finish. A start
 * that finds no surface, or a surface not yet created, is deferred until surfaceReady. Each frame
 * goes to native code with a rotation built from the camera's mounting angle, the surface angle, a
 * per-device correction and a user-set rotation.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

import org.velrodor.logging.Log;

/**
 * The public callbacks below are how the focus and surface helpers report back; they run on
 * whatever thread those helpers call from, which is why shared device state is read under
 * _captureDeviceLock.
 */
public class VideoCapture implements FocusControl.FocusListener, SurfaceEventsHandler.SurfaceEventsCallback
{
    /**
     * Size and frame rate from the last StartCapture. The worker reads it when it sets the preview
     * size, the fps range, the picture size and the buffer size, so it must be set before any
     * start command runs.
     */
    CaptureCapabilityAndroid _currentCapability;
    public static String LOG_TAG = "vie@cap:capture";
    /**
     * Set when StartCapture had to return early for lack of a ready surface. surfaceReady consumes
     * it to issue the delayed start, and StopCapture clears it so that a surface showing up later
     * does not restart a stopped capture.
     */
    private boolean _waitingSurfaceCreation;
    /**
     * Static, so one user rotation applies to every instance; it always holds a multiple of 90
     * produced by nearestAngle.
     */
    private static int _userDefinedFrameRotation;
    /**
     * Per-device extra rotation from frameRotationForNonStandardDevices, recomputed on each
     * surface orientation change.
     */
    private int _correctionAngle;
    /**
     * Rotation from calcFrameAngle, in the range 0 to 360 inclusive; getFrameRotation folds it
     * back under 360.
     */
    private int _frameAngle;

    private CameraThreadedWrapper _cameraWrapper;

    /**
     * The constructor registers the new instance as _captureInstance, replacing any previous one,
     * so the static surface calls reach only the newest instance.
     */
    static VideoCapture Create()
    {
        Log.e(LOG_TAG, "Create");
        
        return new VideoCapture();
    }

    /**
     * Drops the static registration only when the given instance is the one registered, so closing
     * an older instance leaves a newer registration untouched.
     */
    void Close(VideoCapture videoCapture)
    {
        Log.e(LOG_TAG, "Close: videoCapture=" + videoCapture);

        if (videoCapture == VideoCapture._captureInstance.get())
        {
            VideoCapture._captureInstance = null;
        }
    }

    /**
     * Rounds to the nearest multiple of 90 before storing; for example 100 becomes 90 and 44
     * becomes 0.
     */
    public static void SetUserDefinedPreviewRotation(int degrees) {
        _userDefinedFrameRotation = nearestAngle(degrees);
    }

    /**
     * Pre-allocated preview buffers are turned off for one device name only; every other device
     * uses buffers handed to the camera by preparePreview.
     */
    private static boolean usePreAllocatedBuffersForPreview()
    {
        return !"MegaFon_SP-AI".equalsIgnoreCase(Build.DEVICE);
    }

    /**
     * Static, so the surface and context outlive any one instance and are picked up by the next
     * StartCapture. A non-null surface is stored and pushed to a live instance; null detaches the
     * surface from a live instance and then forgets both references.
     */
    public static void SetSurfaceForCamera(Context context, boolean activityRotationEnabled,
                                           SurfaceView cameraSurface) {
        Log.e(LOG_TAG, "SetSurfaceForCamera cameraSurface=" + cameraSurface + ", _captureInstance=" + VideoCapture._captureInstance);

        if (cameraSurface != null) {
            _activityRotationEnabled = activityRotationEnabled;

            _workingContext = new WeakReference<Context>(context);

            _cameraSurface = new WeakReference<SurfaceView>(cameraSurface);

            // Lets an instance that already exists bind the new surface at once instead of waiting
            // for its next StartCapture.
            if ((_captureInstance != null) && (_captureInstance.get() != null)) {
                _captureInstance.get().prepareHandlerThread();
            }
        } else {
            // The surface is detached before the references are cleared, because removeSurface
            // only acts while they are still set.
            if ((_captureInstance != null) && (_captureInstance.get() != null)) {
                _captureInstance.get().removeSurface();
            }

            _workingContext = null;
            _cameraSurface = null;
        }
    }

    /**
     * Hands a null surface to the surface events handler, keeping the current context and rotation
     * flag; nothing happens if the handler was never created.
     */
    private void removeSurface() {
        if (_surfaceEventsHandler != null) {
            if (_workingContext != null && _cameraSurface != null) {
                _surfaceEventsHandler.setCameraSurface(_workingContext.get(),
                        _activityRotationEnabled, null);
            }
        }
    }

    /**
     * Makes sure the worker thread runs, binds _handler to its looper and gives the surface events
     * handler that handler plus the current surface. The surface setup has to happen on the main
     * thread: called there it runs inline, otherwise it is posted to the main looper and this
     * thread waits for it. Returns true only when the setup ran with the static references
     * present.
     */
    private boolean prepareHandlerThread()
    {
        Log.e(LOG_TAG, "prepareHandlerThread _handler=" + _handler +
                ", _started=" + _started + ", this=" + this);

        // A no-op when the thread already exists; HandlerThread.getLooper then waits until the
        // thread's looper is ready, so the looper read below is not null for a live thread.
        _cameraWrapper.startHandlerThread();

        // The handler is rebuilt when stopHandlerThread and a restart replaced the thread, since a
        // handler tied to a quit looper can no longer post.
        if ((_handler == null) || (_handler.getLooper() != _cameraWrapper.getLooper()))
        {
            Looper looper = _cameraWrapper.getLooper();
            if (looper == null)
            {
                return false;
            }

            _handler = new Handler(looper);
        }

        boolean suceeded = false;

        // Created once per instance and reused across later surface changes.
        if(_surfaceEventsHandler==null){
            _surfaceEventsHandler = new SurfaceEventsHandler(this);
        }

        try {
            if (SurfaceEventsHandler.UiThread()) {
                _surfaceEventsHandler.setContext(_handler);

                _surfaceEventsHandler.setCameraSurface(_workingContext.get(),
                        _activityRotationEnabled, _cameraSurface.get());

                suceeded = true;
            } else {
                // Off the main thread: post the setup to the main looper and block until it has
                // run, so the caller sees a configured surface handler when this method returns.
                final CountDownLatch latch = new CountDownLatch(1);

                Handler parentFrameHandler = new Handler(Looper.getMainLooper());
                parentFrameHandler.post(new Runnable() {
                    public void run() {
                        Log.e(LOG_TAG, "prepareHandlerThread --> latched, setting parentFrame, context!");

                        // The static references are checked again on the main thread, because
                        // SetSurfaceForCamera(null) may have cleared them between posting and
                        // running.
                        if ((_workingContext != null) && (_cameraSurface != null)) {
                            _surfaceEventsHandler.setContext(_handler);
                            _surfaceEventsHandler.setCameraSurface(_workingContext.get(),
                                    _activityRotationEnabled, _cameraSurface.get());
                        }

                        latch.countDown();
                    }
                });

                try {
                    latch.await();

                    // Success needs the references still set after the wait; if they were cleared
                    // meanwhile, the posted setup was skipped.
                    if ((_workingContext != null) && (_cameraSurface != null)) {
                        suceeded = true;
                    }
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, "prepareHandlerThread error=" + e.getMessage());
                }
            }
        }
        catch(Throwable e)
        {
            // Any throw, including a null weak-reference field met in the main-thread branch, ends
            // up here and the method returns false.
            Log.e(LOG_TAG, "prepareHandlerThread failed, error=" + e.getMessage());
        }

        Log.e(LOG_TAG, "prepareHandlerThread <<<");
        return suceeded;
    }

    /**
     * True only when both static weak references exist and neither referent has been collected; a
     * surface view or context that was garbage collected counts as absent.
     */
    private boolean parentFrameForCameraAdded()
    {
        Log.e(LOG_TAG, "parentFrameForCameraAdded _workingContext=" + _workingContext +
                ", _workingContext.get=" + ((_workingContext != null) ? _workingContext.get() : null) +
                ", _cameraSurface=" + _cameraSurface +
                ", _cameraSurface.get=" + ((_cameraSurface != null) ? _cameraSurface.get() : null));

        if ((_workingContext == null) || (_workingContext.get() == null) ||
                (_cameraSurface == null) || (_cameraSurface.get() == null))
        {
            return false;
        }

        return true;
    }


    /**
     * Returns 0 both when capture started and when it was deferred, and -1 only when the worker
     * thread or surface setup failed. The device is recorded first so that a deferred start later
     * knows which camera to open.
     */
    private int StartCapture(VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice cameraDevice, int width, int height, int frameRateFPS)
    {
        Log.e(LOG_TAG, String.format(Locale.US, "VideoCapture.StartCapture: w=%d, h=%d, fps=%s, front=%b >>>",
                width, height, frameRateFPS, cameraDevice.frontCamera) +
                ", captureDevice=" + cameraDevice);

        // The lock is needed because the worker thread and the surface and focus callbacks read
        // _videoCaptureDevice.
        synchronized (_captureDeviceLock)
        {
            _videoCaptureDevice = cameraDevice;
        }

        _currentCapability = new CaptureCapabilityAndroid();
        _currentCapability.width = width;
        _currentCapability.height = height;
        _currentCapability.maxFPS = frameRateFPS;

        // Fills _pixelFormat with the bits per pixel of the preview format; preparePreview uses it
        // to size the frame buffers.
        PixelFormat.getPixelFormatInfo(PIXEL_FORMAT, _pixelFormat);

        // With no surface or context yet, the request is remembered and surfaceReady starts it
        // later.
        if (!parentFrameForCameraAdded())
        {
            _waitingSurfaceCreation = true;

            Log.e(LOG_TAG, "VideoCapture.StartCapture: parentFrame || context not set, skip <<<");
            return 0;
        }

        if (!prepareHandlerThread())
        {
            Log.e(LOG_TAG, "VideoCapture.StartCapture -- FAILED, prepareHandlerThread -- ERROR <<<");
            return -1;
        }

        // The surface view is known but its surface does not exist yet; surfaceReady will issue
        // the start once it does.
        if (!_surfaceEventsHandler.cameraSurfaceCreated()) {
            _waitingSurfaceCreation = true;

            Log.e(LOG_TAG, "VideoCapture.StartCapture: camera surface not ready, skip <<<");
            return 0;
        }

        // A synchronous start: this call returns after doStart has finished on the worker thread,
        // whether it succeeded or not.
        _cameraWrapper.startCapture(true);

        Log.e(LOG_TAG, "VideoCapture.StartCapture <<<");

        return 0;
    }

    /**
     * Always returns 0. The stop is synchronous, so the camera is released on the worker before
     * stopHandlerThread quits and joins that same thread; reversing the two would leave the stop
     * command unprocessed.
     */
    private int StopCapture()
    {
        Log.e(LOG_TAG, "VideoCapture.StopCapture _started=" + _started + " >>>");

        _waitingSurfaceCreation = false;
        _cameraWrapper.stopCapture(true);
        _cameraWrapper.stopHandlerThread();

        // The device is cleared only after the stop, because doStop and the error path read it.
        synchronized (_captureDeviceLock)
        {
            _videoCaptureDevice = null;
        }

        Log.e(LOG_TAG, "VideoCapture.StopCapture _started=" + _started + " <<<");
        return 0;
    }

    /**
     * Called once the surface exists. It runs a deferred start, rebinds the preview to the current
     * surface, resumes native capture if a camera is running or starting, and refreshes the focus
     * area.
     */
    public void surfaceReady()
    {
        Log.e(LOG_TAG, "VideoCapture.surfaceReady: _started=" + _started +
                ", _waitingSurfaceCreation=" + _waitingSurfaceCreation +
                ", _currentCapability=" + _currentCapability +
                ", _videoCaptureDevice=" + _videoCaptureDevice + " >>>");

        if (_waitingSurfaceCreation) {
            // Asynchronous, so this callback returns without waiting for the camera to open.
            _cameraWrapper.startCapture(false);

            //  reset wait for startCapture
            _waitingSurfaceCreation = false;
        }

        // Queued behind any start posted just above, so on the single worker thread it runs after
        // doStart and rebinds the running preview to the current surface holder.
        _cameraWrapper.onCameraSurfaceChanged();


        // Read outside the device lock; started() also counts a start still in progress.
        boolean capturingRightNow = _cameraWrapper.started();
        synchronized (_captureDeviceLock)
        {
            if ((_videoCaptureDevice != null) && capturingRightNow)
            {
                nativeOnResume(_videoCaptureDevice.nativeCapture);
            }
        }

        _cameraWrapper.containerSizeChanged();

        Log.e(LOG_TAG, "VideoCapture.surfaceReady <<<");
    }

    /**
     * Only refreshes the focus control's container size, and only while a camera is open, a
     * capability is set and capture has fully started.
     */
    public void cameraSurfaceChanged()
    {
        Log.e(LOG_TAG, "cameraSurfaceChanged: _started=" + _started +
                ", _currentCapability=" + _currentCapability +
                ", activeState=" + _cameraWrapper.activeState());

        if (_cameraWrapper.activeState() && (_currentCapability != null) && _started)
        {
            _cameraWrapper.containerSizeChanged();
        }
    }

    /**
     * Pauses the native side when a camera is running or starting; the camera itself is not
     * stopped here.
     */
    public void surfaceDestroyed()
    {
        Log.e(LOG_TAG, "surfaceDestroyed >>>");

        boolean capturingRightNow = _cameraWrapper.started();
        synchronized (_captureDeviceLock)
        {
            if ((_videoCaptureDevice != null) && capturingRightNow)
            {
                Log.e(LOG_TAG, "VideoCapture.nativeOnPause");
                nativeOnPause(_videoCaptureDevice.nativeCapture);
            }
        }

        Log.e(LOG_TAG, "surfaceDestroyed <<<");
    }

    /**
     * Returns false and changes nothing unless a surface exists, a device is selected and capture
     * is running or starting. Otherwise it recomputes both rotation parts and passes the combined
     * rotation to the focus control.
     */
    public boolean cameraSurfaceOrientationChanged(int surfaceOrientationDegree)
    {
        if (!parentFrameForCameraAdded() || _videoCaptureDevice == null || !_cameraWrapper.started()) {
            return false;
        }

        _correctionAngle = frameRotationForNonStandardDevices(surfaceOrientationDegree);

        _frameAngle = calcFrameAngle(_videoCaptureDevice.cameraOrientation, surfaceOrientationDegree);

        Log.e(LOG_TAG,
                String.format(Locale.US,
                        "cameraSurfaceOrientationChanged: _frameAngle=%d, _correctionAngle=%d, surfaceAngle=%d, cameraOrientation=%d, front camera=%b",
                        _frameAngle, _correctionAngle, surfaceOrientationDegree, _videoCaptureDevice.cameraOrientation, _videoCaptureDevice.frontCamera));

        _cameraWrapper.onRotated(getFrameRotation());
        _cameraWrapper.containerSizeChanged();

        return true;
    }

    /**
     * Returns 0 for most devices. Three device names get 90 in portrait and 270 otherwise, and one
     * more gets the reverse, 270 and 90. Portrait is decided by isPortrait.
     */
    private int frameRotationForNonStandardDevices(int surfaceOrientationDegree)
    {
        boolean isPortrait = isPortrait(surfaceOrientationDegree);
        int result = 0;

        if ("GT-S5830".equalsIgnoreCase(android.os.Build.DEVICE) ||
                ("GT-S5360".equalsIgnoreCase(android.os.Build.DEVICE)) ||
                ("GT-S5660".equalsIgnoreCase(android.os.Build.DEVICE))) {
            result = isPortrait ? 90 : 270;
        }

        if ("GT-B5512".equalsIgnoreCase(android.os.Build.DEVICE)) {
            result = isPortrait ? 270 : 90;
        }

        return result;
    }

    /**
     * Integer division truncates toward zero: 134 gives 179/90 = 1, so 90; 350 gives 395/90 = 4,
     * so 360, which getFrameRotation later folds to 0; -50 gives -5/90 = 0.
     */
    static int nearestAngle(final int degrees)
    {
        return ((degrees + 45) / 90) * 90;
    }

    /**
     * Combines the camera's mounting angle with the surface angle. Front cameras subtract the
     * surface angle, since their image is mirrored, and back cameras add it; certain product and
     * model strings make a front camera use the back-camera formula.
     */
    private int calcFrameAngle(final int cameraOrientation, final int surfaceOrientationDegrees)
    {
        int result = 0;
        boolean frontCamera = IsFrontCamera();

        // For these builds the front camera is handled with the back-camera formula; the model
        // check further down applies only below API level 26.
        if (android.os.Build.PRODUCT.contains("Motorola Nexus X") ||
                (android.os.Build.PRODUCT.contains("shamu") && IsFrontCamera())) {
            frontCamera = false;
        }

        if ("Nexus 6P".equalsIgnoreCase(android.os.Build.MODEL) &&
                IsFrontCamera() &&
                (android.os.Build.VERSION.SDK_INT < 26)) {
            frontCamera = false;
        }

        // Front example: mounting 270, surface 90 gives 270 - 90 + 360 = 540, reduced to 180. Back
        // example: mounting 90, surface 90 gives 180.
        if (frontCamera) {
            result = cameraOrientation - surfaceOrientationDegrees + 360;
        } else {
            result = cameraOrientation + surfaceOrientationDegrees;
        }

        // The upper loop stops at 360 rather than 0, so a back camera at 90 with a surface at 270
        // keeps 360 here; getFrameRotation turns it into 0.
        while (result > 360) {
            result -= 360;
        }

        while (result < 0) {
            result += 360;
        }

        return result;
    }
    /**
     * A missing device counts as front-facing.
     */
    private boolean IsFrontCamera(VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice videoCaptureDevice)
    {
        return ((videoCaptureDevice == null) || videoCaptureDevice.frontCamera);
    }

    /**
     * Reads the current device under the lock, so a StopCapture running at the same time cannot
     * change it halfway through the check.
     */
    private boolean IsFrontCamera()
    {
        boolean result = false;

        synchronized (_captureDeviceLock)
        {
            result = IsFrontCamera(_videoCaptureDevice);
        }

        return result;
    }

    /**
     * Only FLASH_MODE_ON sets the photo-with-flash flag. While capture is not running the request
     * is only remembered, and doStart applies it through doSetFlashMode at the next start.
     */
    private void SetFlashMode(int flashMode)
    {
        Log.e(LOG_TAG, "SetFlashMode mode=" + flashMode + ", _started=" + _started);

        _photoWithFlash = (flashMode == FLASH_MODE_ON);

        if (!_started)
        {
            return;
        }

        _cameraWrapper.setFlashMode(flashMode);
    }

    /**
     * The value is stored for doStart to apply; while capture runs it is also sent to the worker
     * as a command.
     */
    private void SetTorchMode(int torchMode)
    {
        Log.e(LOG_TAG, "SetTorchMode mode=" + torchMode + ", _torchMode=" + _torchMode);

        _torchMode = torchMode;

        if (!_started)
        {
            return;
        }

        _cameraWrapper.setTorchMode(torchMode);
    }

    private void SetFocusMode(int focusMode)
    {
        Log.e(LOG_TAG, "SetFocusMode mode=" + focusMode + ", skip. Focus control is used instead!");
    }

    private void SetFocusAndExposureMode(int mode)
    {
        Log.e(LOG_TAG, "SetFocusAndExposureMode mode=" + mode);
    }

    /**
     * Ignored before capture has started; isMetering is logged and not used further. The
     * coordinates go to the focus control through the worker.
     */
    private void SetPointOfInterest(float pointOfInterestX, float pointOfInterestY, boolean isMetering)
    {
        Log.e(LOG_TAG, "SetPointOfInterest x=" + pointOfInterestX + ", y=" + pointOfInterestY + ", reset=" + isMetering);

        if (!_started)
        {
            return;
        }

        _cameraWrapper.moveFocusAtPoint(pointOfInterestX, pointOfInterestY);
    }

    /**
     * Always queued; doSetZoom ignores it while no camera is open or zoom is unsupported.
     */
    private void SetZoom(float zoomScaledTo1)
    {
        Log.e(LOG_TAG, "SetZoom zoomFactor=" + zoomScaledTo1);

        _cameraWrapper.setZoom(zoomScaledTo1);
    }

    /**
     * Returns -1 while a photo is already in progress or when the command could not be posted. The
     * command is synchronous, but it only takes or schedules the picture, so the photo itself
     * arrives later through onPreviewFrame.
     */
    private int StillImageCapture()
    {
        Log.e(LOG_TAG, "StillImageCapture _performingPhoto=" + _performingPhoto +
                ", _photoWithFlash=" + _photoWithFlash);

        if (_performingPhoto)
        {
            return -1;
        }

        if (!_cameraWrapper.captureStillImage())
        {
            return -1;
        }

        return 0;
    }

    /**
     * Focus-control callback for a finished focus move; it reports the point to the native side
     * with isSet false, and only while capture runs with a device selected.
     */
    public void onCameraFocus(float focusPointX, float focusPointY)
    {
        Log.e(LOG_TAG, "VideoCapture.onCameraFocus x=" + focusPointX + ", y=" + focusPointY);

        synchronized (_captureDeviceLock)
        {
            if (_started && (_videoCaptureDevice != null))
            {
                nativeOnVideoCapturePOIStateChanged(false, focusPointX, focusPointY, _videoCaptureDevice.nativeCapture);
            }
        }
    }

    /**
     * Returns silently on null arguments. Any failure from setParameters is logged with the
     * rejected parameters and not rethrown, so callers cannot tell that it failed.
     */
    static void setCameraParametersSafe(android.hardware.Camera camera,
                                        android.hardware.Camera.Parameters params)
    {
        if ((camera == null) || (params == null))
        {
            return;
        }

        try
        {
            camera.setParameters(params);
        }
        catch(Throwable e)
        {
            String errorMessage    = e.getMessage();
            String parametersInfo  = params.toString();

            Log.e(LOG_TAG, "setCameraParametersSafe error=" + errorMessage +
                    ", params=" + parametersInfo);
        }
    }

    /**
     * Owns the Camera object and runs every camera call on one HandlerThread. Callers put an
     * integer command in _commands and post _threadProc, which takes one command per run. Values
     * for commands that need an argument travel in the _requested fields.
     */
    class CameraThreadedWrapper
        implements android.hardware.Camera.PreviewCallback
    {
        /**
         * Codes stored in _commands. Each ASYNC code runs the same work as its plain twin; the
         * only difference is that isCommandSync lets the caller return without waiting.
         */
        private static final int CMD_START = 0;
        private static final int CMD_STOP = 1;
        private static final int CMD_CAPTURE_STILL_IMAGE = 2;
        private static final int CMD_SET_FLASH_MODE = 3;
        private static final int CMD_SET_TORCH_MODE = 4;
        private static final int CMD_SET_ZOOM = 5;
        private static final int CMD_FOCUS_POINT = 6;
        private static final int CMD_START_ASYNC = 7;
        private static final int CMD_STOP_ASYNC = 8;
        private static final int CMD_UPDATE_PREVIEW_DISPLAY_ASYNC = 9;

        final VideoCapture owner;

        Camera          _camera;
        /**
         * Created by processCommand before a synchronous command is queued and counted down by
         * _threadProc after that command; volatile so the worker sees the latch the caller made.
         */
        volatile CountDownLatch _latch;
        private HandlerThread _handlerThread;
        private FocusControl _focusControl;

        /**
         * Arguments for the next flash, torch, zoom or focus command. The queue holds only codes,
         * so a command reads whatever value is stored when it runs, which is the latest one set.
         * -1 means no request.
         */
        int    _requestedFlashMode;
        int    _requestedTorchMode;
        float  _requestedZoom;
        PointF _requestedFocusPoint;

        /**
         * FIFO of pending command codes; every access goes through _commandsLock because callers
         * add and the worker polls from different threads.
         */
        Queue<Integer> _commands;
        final Object _commandsLock;

        private android.hardware.Camera.Parameters _parameters;

        /**
         * Cached by setupParameters at each start and read by doSetZoom.
         */
        private boolean _zoomSupported;
        private int     _maxZoom;
        /**
         * Mirrors whether startHandlerThread created a thread that stopHandlerThread has not yet
         * stopped.
         */
        private boolean _threadStarted;

        CameraThreadedWrapper(VideoCapture owner)
        {
            this.owner = owner;
            _requestedFlashMode = -1;
            _requestedTorchMode = -1;
            _commands = new LinkedList<Integer>();
            _commandsLock = new Object();
        }

        /**
         * The parameters last applied by setupParameters or by a successful flash or zoom change;
         * null before the first start.
         */
        android.hardware.Camera.Parameters getCameraParameters()
        {
            return _parameters;
        }

        Looper getLooper()
        {
            return (_handlerThread != null) ? _handlerThread.getLooper() : null;
        }

        /**
         * Creates and starts the worker thread only when none exists, so repeated calls reuse one
         * thread.
         */
        void startHandlerThread()
        {
            Log.e(LOG_TAG, "CameraWrapper.startHandlerThread _handlerThread=" + _handlerThread);

            if (_handlerThread == null) {
                _handlerThread = new HandlerThread("video_capture_java");
                _handlerThread.start();
                _threadStarted = true;
            }
        }

        /**
         * quitSafely lets messages that are already due finish before the looper exits, while quit
         * drops them. join waits for the thread to end, so this must not run on the worker thread
         * itself. Errors, including a missing thread, are only logged, and the fields are reset
         * either way.
         */
        void stopHandlerThread()
        {
            Log.e(LOG_TAG, "CameraWrapper.stopHandlerThread _handlerThread=" + _handlerThread);

            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //  supported since API 18 only
                    _handlerThread.quitSafely();
                } else {
                    _handlerThread.quit();
                }

                _handlerThread.join();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "Failed to stop worker thread, exception=" + e.getMessage());
            }

            _handlerThread = null;
            _threadStarted = false;
        }

        /**
         * Restarts the worker thread if it was stopped, then queues a start.
         */
        void startCapture(boolean synchronous)
        {
            Log.e(LOG_TAG, "CameraWrapper.startCapture _threadStarted=" + _threadStarted + ", sync=" + synchronous + ", >>>");

            if (!_threadStarted) {
                startHandlerThread();
                _threadStarted = true;
            }

            processCommand(synchronous ? CMD_START : CMD_START_ASYNC);

            Log.e(LOG_TAG, "CameraWrapper.startCapture _threadStarted=" + _threadStarted + " <<<");
        }

        void onCameraSurfaceChanged()
        {
            Log.e(LOG_TAG, "CameraWrapper.onCameraSurfaceChanged _threadStarted=" + _threadStarted + " >>>");
            processCommand(CMD_UPDATE_PREVIEW_DISPLAY_ASYNC);
            Log.e(LOG_TAG, "CameraWrapper.onCameraSurfaceChanged <<<");
        }

        /**
         * The stored flash and torch requests are cleared after the stop command so they do not
         * carry over to the next camera.
         */
        void stopCapture(boolean synchronous)
        {
            Log.e(LOG_TAG, "CameraWrapper.stopCapture _threadStarted=" + _threadStarted + ", sync=" + synchronous + " >>>");
            processCommand(synchronous ? CMD_STOP : CMD_STOP_ASYNC);

            _requestedFlashMode = -1;
            _requestedTorchMode = -1;

            Log.e(LOG_TAG, "CameraWrapper.stopCapture <<<");
        }

        /**
         * Returns false when no handler exists, posting failed or the wait was interrupted.
         */
        boolean setFlashMode(int flashMode)
        {
            _requestedFlashMode = flashMode;

            return processCommand(CMD_SET_FLASH_MODE);
        }

        boolean setTorchMode(int torchMode)
        {
            _requestedTorchMode = torchMode;

            return processCommand(CMD_SET_TORCH_MODE);
        }

        boolean captureStillImage()
        {
            return processCommand(CMD_CAPTURE_STILL_IMAGE);
        }

        /**
         * No-op while no focus control exists, that is before a camera was opened or after a stop.
         */
        void containerSizeChanged()
        {
            if (_focusControl != null)
            {
                _focusControl.containerSizeChanged();
            }
        }

        void onRotated(int cameraRotationDegree)
        {
            if (_focusControl != null)
            {
                _focusControl.onRotated(cameraRotationDegree);
            }
        }

        void setZoom(float zoomScaledTo1)
        {
            _requestedZoom = zoomScaledTo1;
            processCommand(CMD_SET_ZOOM);
        }

        void moveFocusAtPoint(float pointOfInterestX, float pointOfInterestY)
        {
            _requestedFocusPoint = new PointF(pointOfInterestX, pointOfInterestY);
            processCommand(CMD_FOCUS_POINT);
        }

        /**
         * Queues a command for the worker and, for synchronous codes, blocks until the worker has
         * finished it. A synchronous code must not be sent from the worker thread itself, since
         * the wait would block the looper that has to run it. Returns false when no handler
         * exists, posting failed or the wait was interrupted.
         */
        boolean processCommand(int command)
        {
            Log.e(LOG_TAG, "processCommand cmd=" + command + ", _handler=" + owner._handler);

            if (owner._handler == null)
            {
                return false;
            }

            // The latch is created before the command is queued, so the worker can never count
            // down before the caller's latch exists.
            boolean synchronous = isCommandSync(command);

            if (synchronous)
            {
                //  prepare latch for this command
                _latch = new CountDownLatch(1);
            }

            synchronized (_commandsLock)
            {
                if (command == CMD_STOP)
                {
                    //  do not process any previous command, just stop
                    _commands.clear();
                    // Pending codes are dropped, so the stop becomes the next command taken.
                    owner._handler.removeCallbacks(null);
                }

                _commands.add(command);
            }

            if (!owner._handler.post(_threadProc))
            {
                //  the looper has quit: take the command back and do not wait for it
                synchronized (_commandsLock)
                {
                    _commands.remove(Integer.valueOf(command));
                }
                return false;
            }

            if (synchronous)
            {
                //  wait until command is finished
                try
                {
                    _latch.await();
                }
                catch (InterruptedException e)
                {
                    return false;
                }
            }

            return true;
        }

        /**
         * Each run takes at most one command, so every post matches one queued code. A code's work
         * that throws is logged and still releases its waiting caller.
         */
        private final Runnable _threadProc = new Runnable()
        {
            public void run()
            {
                Integer nextCommand = null;

                // An empty queue is normal here: a stop clears codes whose posts are still
                // pending, and those posts find nothing left to do.
                synchronized (_commandsLock)
                {
                    if (_commands.isEmpty())
                    {
                        //  no waiting commands
                        return;
                    }
                    else
                    {
                        nextCommand = _commands.poll();
                        if (nextCommand == null)
                        {
                            return;
                        }
                    }
                }

                try
                {
                    // Codes not listed do nothing but still count down the latch below when
                    // synchronous.
                    switch (nextCommand)
                    {
                        case CMD_START:
                        case CMD_START_ASYNC:
                        {
                            doStart();
                            break;
                        }
                        case CMD_STOP:
                        case CMD_STOP_ASYNC:
                        {
                            doStop(false);
                            break;
                        }
                        case CMD_CAPTURE_STILL_IMAGE:
                        {
                            doCaptureStillImage();
                            break;
                        }
                        case CMD_SET_FLASH_MODE:
                        {
                            doSetFlashMode(_requestedFlashMode);
                            break;
                        }
                        case CMD_SET_TORCH_MODE:
                        {
                            doSetTorchMode(_requestedTorchMode);
                            break;
                        }
                        case CMD_SET_ZOOM:
                        {
                            doSetZoom(_requestedZoom);
                            break;
                        }
                        case CMD_FOCUS_POINT:
                        {
                            doMoveFocus(_requestedFocusPoint);
                            break;
                        }
                        case CMD_UPDATE_PREVIEW_DISPLAY_ASYNC:
                        {
                            doUpdatePreview();
                            break;
                        }
                    }
                }
                catch (Throwable e)
                {
                    // Errors are only logged so that the latch below is still released and the
                    // caller does not block forever.
                    Log.e(LOG_TAG, "_threadProc.run error during processing, cmd=" + nextCommand +
                            ", err=" + e.getMessage());
                }

                if (isCommandSync(nextCommand) && (_latch != null))
                {
                    //  countdown latch to unblock waiting thread
                    _latch.countDown();
                }
            }
        };

        /**
         * Opens the selected camera if needed, configures picture size, parameters, flash, torch
         * and preview, starts the preview and begins orientation tracking. _starting covers the
         * whole attempt so started() reports true meanwhile, and _started is set only after the
         * preview runs. On failure the camera is torn down and native code is told.
         */
        final void doStart()
        {
            owner._starting = true;

            if (owner._videoCaptureDevice == null)
            {
                owner._starting = false;

                Log.e(LOG_TAG, "CameraWrapper.doStart _videoCaptureDevice==null!");
                return;
            }

            Log.e(LOG_TAG, "CameraWrapper.doStart _videoCaptureDevice=" + owner._videoCaptureDevice +
                    ", index=" + owner._videoCaptureDevice.index +
                    ", front=" + owner._videoCaptureDevice.frontCamera +
                    ", _openedCameraIndex=" + owner._openedCameraIndex +
                    " >>>");

            boolean opened = false;

            //  open the camera if none is open or another one was requested
            try {
                if ((_camera == null) || (owner._openedCameraIndex != owner._videoCaptureDevice.index)) {
                    openCamera();

                    // Device-specific parameters are applied only to back cameras, and only when a
                    // camera was just opened.
                    if (!owner._videoCaptureDevice.frontCamera) {
                        setDeviceSpecificParamsSafe();
                    }
                }

                opened = true;
            } catch (Throwable e) {
                owner._starting = false;

                opened = false;
                Log.e(LOG_TAG, "CameraWrapper.doStart: Failed to open camera, index=" + owner._videoCaptureDevice.index);

                // Passes -1 as the error code and true for a failed open; handleError releases the
                // camera without stopping the preview first.
                handleError(NO_VALUE, true);
            }

            if (!opened) {
                return;
            }

            try {
                //  explicitly set max resolution suitable for "flash photo"
                setMaxPhotoWithFlashSize(_camera);

                // Parameters are set after the picture size, because setupParameters reads them
                // back from the camera and so keeps the chosen picture size.
                setupParameters();

                // Reapplies flash and torch state that may have been set while capture was
                // stopped.
                doSetFlashMode(owner._photoWithFlash ? FLASH_MODE_ON : FLASH_MODE_OFF);
                doSetTorchMode(owner._torchMode);

                //  setup preview output
                preparePreview(owner._currentCapability.width,
                        owner._currentCapability.height,
                        owner._surfaceEventsHandler.getSurfaceHolder());

                startPreview();

                //  update supported modes cache
                VideoCaptureDeviceInfoAndroid.updateSupportedMode(owner._videoCaptureDevice, _parameters);

                // Orientation tracking starts only once the preview runs; doStop and
                // doUpdatePreview stop it again.
                owner._surfaceEventsHandler.startListenOrientationEvents();

                owner._started = true;
                owner._starting = false;
            } catch (Throwable e) {
                Log.e(LOG_TAG, "CameraWrapper.doStart -- failed, err=" + e.getMessage());

                owner._starting = false;
                handleError(NO_VALUE, true);
            }

            Log.e(LOG_TAG, "CameraWrapper.doStart <<<");
        }

        /**
         * Releases any camera already held, since only one can be open here, opens the device by
         * index, records that index so doStart can skip reopening, and builds a new focus control
         * for the new camera.
         */
        private void openCamera()
        {
            if (_camera != null) {
                _camera.stopPreview();
                _camera.release();
            }

            _camera = android.hardware.Camera.open(owner._videoCaptureDevice.index);
            owner._openedCameraIndex = owner._videoCaptureDevice.index;

            //  process camera errors and report them natively
            _camera.setErrorCallback(new android.hardware.Camera.ErrorCallback()
            {
                public void onError(int err, Camera camera)
                {
                    Log.e(LOG_TAG, "VideoCapture.onError err=" + err + ", camera=" + camera +
                            ", current camera=" + _camera);

                    // Runtime camera errors go the same way as start failures, but with the
                    // camera's error code and a false open-failed flag.
                    handleError(err, false);
                }
            });

            createFocusControl();
        }

        /**
         * Tears the camera down first without stopping its preview, then tells the native side,
         * but only if a device is still selected; the error code is passed as its decimal text.
         */
        final void handleError(int err, boolean cameraOpenFailed)
        {
            doStop(true);

            if (owner._videoCaptureDevice != null)
            {
                Log.e(LOG_TAG, "VideoCapture.nativeOnError!");

                nativeOnError(owner._videoCaptureDevice.nativeCapture, cameraOpenFailed, Integer.toString(err));
            }
        }

        /**
         * Needs the static context reference set and a device selected; it gets the worker handler
         * so focus work shares the camera thread.
         */
        private void createFocusControl()
        {
            _focusControl = new FocusControl(owner,
                    _camera,
                    _workingContext.get(),
                    owner._videoCaptureDevice.frontCamera,
                    owner._handler);
            _focusControl.onStart();
        }

        /**
         * Reads the camera's parameters, sets the preview size and format, unlocks auto exposure
         * and auto white balance where supported, caches zoom support and the supported focus and
         * flash modes, then picks a frame rate.
         */
        private void setupParameters()
        {
            Log.e(LOG_TAG, "setupParameters w=" + owner._currentCapability.width +
                    ", h=" + owner._currentCapability.height);

            _parameters = _camera.getParameters();
            _parameters.setPreviewSize(owner._currentCapability.width, owner._currentCapability.height);

            _zoomSupported = _parameters.isZoomSupported();
            _maxZoom = _zoomSupported ? _parameters.getMaxZoom() : 0;

            if (_parameters.isAutoExposureLockSupported())
            {
                _parameters.setAutoExposureLock(false);
            }

            if (_parameters.isAutoWhiteBalanceLockSupported())
            {
                _parameters.setAutoWhiteBalanceLock(false);
            }

            _parameters.setPreviewFormat(owner.PIXEL_FORMAT);

            owner._supportedFocusModes = _parameters.getSupportedFocusModes();
            owner._supportedFlashModes = _parameters.getSupportedFlashModes();

            try
            {
                // An fps range from the helper is preferred; an empty result falls back to a plain
                // frame rate equal to maxFPS.
                int[] range = VideoCaptureDeviceInfoAndroid.getIntervalForFps(_parameters,
                        owner._currentCapability.maxFPS);

                if (range.length > 0)
                {
                    _parameters.setPreviewFpsRange(range[0], range[1]);
                }
                else
                {
                    _parameters.setPreviewFrameRate(owner._currentCapability.maxFPS);
                }

                // A failure here is only logged, and _parameters still holds the values that were
                // requested even though the camera rejected them.
                _camera.setParameters(_parameters);
            }
            catch (Throwable e)
            {
                Log.e(LOG_TAG, "CameraWrapper.doStart _camera.setParameters -- failed, error=" +
                        e.getMessage());
            }
        }

        /**
         * Does nothing without an open camera. Moves the running preview to the holder the surface
         * handler now gives and rebuilds the focus control for the new surface.
         */
        final void doUpdatePreview()
        {
            Log.e(LOG_TAG, "doUpdatePreview _camera=" + _camera);
            if (_camera == null)
            {
                return;
            }

            owner._surfaceEventsHandler.stopListenOrientationEvents();

            //  detach old preview
            _camera.stopPreview();

            //  try to set new one
            preparePreview(owner._currentCapability.width,
                    owner._currentCapability.height,
                    owner._surfaceEventsHandler.getSurfaceHolder());

            //  resume preview
            _camera.startPreview();

            owner._surfaceEventsHandler.startListenOrientationEvents();

            if (_focusControl != null)
            {
                //  release old focus control
                _focusControl.onStop();
            }

            //  and setup a new one
            createFocusControl();
        }

        /**
         * Picks the picture size for photos. An exact match with the capture size wins; otherwise
         * the smallest supported size with exactly the same aspect and at least as many pixels is
         * used. Example: capture 640x480 with sizes 320x240, 1920x1080, 1280x960 and 2592x1944
         * gives 1280x960, since 320x240 is smaller and 1920x1080 has another aspect. With no
         * candidate the camera's current size stays. Any failure is only logged.
         */
        void setMaxPhotoWithFlashSize(Camera cameraToAdjust)
        {
            try {
                Camera.Parameters params = cameraToAdjust.getParameters();

                //  select size by ratio
                List<Camera.Size> variants;
                variants = new ArrayList<Camera.Size>();

                List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();

                float capturingResolution = owner._currentCapability.width * owner._currentCapability.height;
                float capturingAspect = ((float)owner._currentCapability.width / (float)owner._currentCapability.height);

                boolean commonResolutionFound = false;
                float sizeAspectDiff;

                for (Camera.Size curSize : supportedPictureSizes) {
                    Log.e(LOG_TAG, "SupportedPictureSize: w=" + curSize.width +
                            ", h=" + curSize.height);

                    float sizeAspect = ((float)curSize.width / (float)curSize.height);
                    sizeAspectDiff = Math.abs(sizeAspect - capturingAspect);

                    // After an exact match is seen, later sizes are not collected, because the
                    // exact match is used anyway.
                    if (!commonResolutionFound) {
                        if (owner._currentCapability.width == curSize.width &&
                                owner._currentCapability.height == curSize.height) {
                            commonResolutionFound = true;
                        } else if ((sizeAspectDiff == 0) &&
                                (capturingResolution <= (curSize.width * curSize.height))) {
                            variants.add(curSize);
                        }
                    }
                }

                if (commonResolutionFound) {
                    //  hi quality photo will be done with current preview size
                    params.setPictureSize(owner._currentCapability.width, owner._currentCapability.height);
                } else {
                    // Starting at Integer.MAX_VALUE makes the first candidate win, and each
                    // smaller one then replaces it.
                    int pixelsNeeded = Integer.MAX_VALUE;
                    Camera.Size selectedSize = null;

                    for (Camera.Size curSize: variants) {
                        int pixels = curSize.width * curSize.height;

                        if (pixels < pixelsNeeded) {
                            selectedSize = curSize;
                            pixelsNeeded = pixels;
                        }
                    }

                    if (selectedSize != null) {
                        params.setPictureSize(selectedSize.width, selectedSize.height);
                    }
                }

                Camera.Size selectedPictureSize = params.getPictureSize();
                Log.e(LOG_TAG, "selected picture size: w=" + selectedPictureSize.width +
                        ", h=" + selectedPictureSize.height);

                cameraToAdjust.setParameters(params);
            } catch (Throwable e) {
                Log.e(LOG_TAG, "setMaxPhotoWithFlashSize error=" + e.getMessage());
            }
        }

        /**
         * Sets vendor parameter keys for two brand strings and leaves other brands unchanged;
         * errors are only logged so an unsupported key does not stop the start.
         */
        private void setDeviceSpecificParamsSafe()
        {
            if (_camera == null)
            {
                return;
            }

            String deviceBrand = android.os.Build.BRAND.toLowerCase(java.util.Locale.ROOT);

            try
            {
                android.hardware.Camera.Parameters params = _camera.getParameters();
                Log.e(LOG_TAG, "setDeviceSpecificParamsSafe: brand=" + deviceBrand +
                        ", parameters=" + params + ", _camera=" + _camera);

                if (deviceBrand.contains("huawei"))
                {
                    params.set("hw-manual-exposure-value", "auto");
                    params.set("hw-manual-iso-value", "auto");
                    params.set("scene-mode", "hwauto");
                }
                else if (deviceBrand.contains("samsung"))
                {
                    params.set("shot-mode", "10");
                }

                _camera.setParameters(params);
            }
            catch (Throwable e)
            {
                Log.e(LOG_TAG, "setDeviceSpecificParamsSafe -- failed, err=" + e.getMessage());
            }
        }

        /**
         * Releases the camera and resets all capture state on the owner. With ignoreStopPreview
         * true, as on the error path, the focus control is dropped without onStop, and the preview
         * is neither stopped nor unhooked before release.
         */
        final void doStop(boolean ignoreStopPreview)
        {
            Log.e(LOG_TAG, "CameraWrapper.doStop >>>");

            if (_focusControl != null)
            {
                if (!ignoreStopPreview)
                {
                    _focusControl.onStop();
                }

                _focusControl = null;
            }

            if (_camera != null)
            {
                try
                {
                    if (!ignoreStopPreview)
                    {
                        _camera.stopPreview();

                        // Remove the preview callback for the case the camera is
                        // stopped by the system and later started by the user,
                        // otherwise the preview callback will be invoked.
                        _camera.setPreviewCallbackWithBuffer(null);
                    }

                    _camera.release();
                }
                catch (Throwable e)
                {
                    Log.e(LOG_TAG, "VideoCapture.doStop - error=" + e.getMessage());
                }

                _camera = null;
                // Resetting the index makes the next doStart open a camera again.
                owner._openedCameraIndex = kUnitialized;
            }

            if (owner._surfaceEventsHandler != null) {
                owner._surfaceEventsHandler.stopListenOrientationEvents();

                owner._surfaceEventsHandler.reset();
            }

            // Photo, flash, torch and mode state are reset so the next start begins from defaults.
            owner._photoWithFlash = false;
            owner._performingPhoto = false;
            owner._makePhoto = false;

            owner._torchMode = -1;
            owner._flashMode = -1;

            owner._supportedFocusModes = null;
            owner._supportedFlashModes = null;

            owner._expectedFrameSize = NO_VALUE;

            owner._started = false;

            Log.e(LOG_TAG, "CameraWrapper.doStop <<<");
        }

        /**
         * True from the moment doStart begins until doStop, so callers also treat a start still in
         * progress as capturing.
         */
        boolean started()
        {
            //  access outside object lock
            return owner._starting || owner._started;
        }

        /**
         * With flash, a real picture is taken and its JPEG comes back through
         * _jpegPhotoFrameCallback. Without flash, _makePhotoProc runs 50 ms later in this branch
         * and marks the next preview frame as the photo.
         */
        final void doCaptureStillImage()
        {
            Log.e(LOG_TAG, "CameraWrapper.doCaptureStillImage");

            if (owner._photoWithFlash)
            {
                _camera.takePicture(null, null, null, _jpegPhotoFrameCallback);
            }
            else
            {
                //  wait until captured frame with this flag is received
                owner._handler.postDelayed(owner._makePhotoProc,
                        owner._photoWithFlash ? TORCH_ACTIVATION_TIMEOUT_MS : 50);
            }
        }

        /**
         * Thin wrapper so both doStart and the flash-photo path in onPreviewFrame restart the
         * preview through one place.
         */
        private void startPreview()
        {
            Log.e(LOG_TAG, "startPreview: _camera=" + _camera + " >>>");

            _camera.startPreview();

            Log.e(LOG_TAG, "startPreview: _camera=" + _camera + " STARTED! <<<");
        }

        /**
         * True while a camera object is held, which covers the moment between opening and a
         * running preview.
         */
        boolean activeState()
        {
            return (_camera != null);
        }

        /**
         * Binds the preview to the holder and installs this object as the frame callback. Returns
         * false when no camera is open, the display could not be set or a buffer could not be
         * added; _expectedFrameSize is updated only on success.
         */
        private boolean preparePreview(int width, int height, SurfaceHolder dstHolder)
        {
            Log.e(LOG_TAG, "preparePreview w=" + width + ", h=" + height + ", surfaceHolder=" + dstHolder);

            if (_camera == null) {
                return false;
            }

            boolean failed = false;
            int framePixelSize;

            try {
                _camera.setPreviewDisplay(dstHolder);
            } catch (IOException exception) {
                failed = true;

                Log.e(LOG_TAG, "preparePreview: failed to setPreviewDisplay, err=" +
                        exception.getMessage() + ", _camera=" + _camera +
                        ", surfaceHolder=" + dstHolder);
            }

            if (!failed) {
                // Bytes per frame from the pixel format; for example at 12 bits per pixel, 640x480
                // needs 307200 * 12 / 8 = 460800 bytes.
                framePixelSize = (width * height) * owner._pixelFormat.bitsPerPixel / 8;

                // Two buffers are handed to the camera; if any add fails, the buffered callback is
                // not installed.
                if (owner._usePreAllocatedBufferForPreview) {
                    for (int preallocatedBufferCounter = 0;
                         (!failed) && (preallocatedBufferCounter < PREVIEW_BUFFERS_COUNT);
                         preallocatedBufferCounter++) {
                        try {
                            byte[] buffer = new byte[framePixelSize];

                            _camera.addCallbackBuffer(buffer);
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "_camera.addCallbackBuffer -- failed!");

                            failed = true;
                        }
                    }

                    if (!failed) {
                        _camera.setPreviewCallbackWithBuffer(this);
                    }
                } else {
                    // Without pre-allocated buffers the camera hands over a new array per frame
                    // and none are returned to it.
                    _camera.setPreviewCallback(this);
                }

                if (!failed) {
                    owner._expectedFrameSize = framePixelSize;
                }
            }

            return !failed;
        }

        /**
         * Runs on the worker thread, since the camera was opened there. Preview frames of the
         * expected size, and photo frames, go to native code with the current rotation; photo
         * frames are flagged, and flash photos are decoded first. Buffers of the expected size are
         * handed back to the camera afterwards.
         */
        public void onPreviewFrame(byte[] data, android.hardware.Camera camera)
        {
            byte[] buffer = data;

            if ((data == null) || (camera == null) || (owner._videoCaptureDevice == null))
            {
                Log.e(LOG_TAG, "onPreviewFrame is in wrong state: data == null || camera == null");
                return;
            }

            //  since current thread is responsible for frame processing -
            //  just set priority here
            if (!owner._threadPrioritySet) {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Set play thread priority failed: " + e.getMessage());
                }

                // The flag is set even when raising the priority fails, so the attempt is made
                // once per instance.
                owner._threadPrioritySet = true;
            }

            // Frames arriving before doStart finished or after doStop are dropped.
            if (!owner._started || (data.length == 0))
            {
                Log.e(LOG_TAG, "onPreviewFrame _started || data.length <<<");
                return;
            }

            // Width and height stay -1 for ordinary preview frames; only a decoded flash photo
            // supplies its own size.
            int width = NO_VALUE;
            int height = NO_VALUE;
            int bufferSize = owner._expectedFrameSize;
            boolean makePhoto = owner._makePhoto;
            boolean flashPhoto = owner._makePhoto && owner._photoWithFlash;

            // The photo flags are cleared first, so exactly one frame is taken as the photo.
            if (makePhoto) {
                owner._makePhoto = false;
                owner._performingPhoto = false;

                if (owner._photoWithFlash) {
                    // takePicture stops the preview, so it is restarted before the JPEG is
                    // handled.
                    startPreview();

                    try {
                        // The JPEG is decoded and its raw pixel bytes copied out, so the native
                        // side gets an uncompressed image and its real size instead of compressed
                        // data.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        ByteBuffer bb = ByteBuffer.allocate(bitmap.getByteCount());
                        bitmap.copyPixelsToBuffer(bb);

                        buffer = bb.array();

                        width = bitmap.getWidth();
                        height = bitmap.getHeight();

                        bufferSize = buffer.length;
                    } catch (Throwable e) {
                        Log.e(LOG_TAG, "photo with flash failed!");

                        // On decode failure nothing is forwarded, and the native side gets a photo
                        // error and a general error.
                        buffer = null;
                        bufferSize = NO_VALUE;

                        nativeOnPhotoError(owner._videoCaptureDevice.nativeCapture);

                        nativeOnError(owner._videoCaptureDevice.nativeCapture, false,
                                owner._photoWithFlash ? "photo_flash" : "photo");
                    }

                    android.util.Log.e(LOG_TAG, "CameraWrapper.onPreviewFrame photo with flash: w=" + width +
                            ", h=" + height);
                }
            } else if (data.length != owner._expectedFrameSize) {
                // A preview frame of the wrong size is dropped by setting its size to -1.
                Log.e(LOG_TAG, "actual frame size not equal to expected one!");
                bufferSize = NO_VALUE;
            }

            if (bufferSize > 0)
            {
                nativeProvideCameraFrame(buffer,
                        bufferSize,
                        owner._videoCaptureDevice.nativeCapture,
                        width, height,
                        getFrameRotation(),
                        makePhoto,
                        flashPhoto,
                        0);
            }

            // Only buffers of the expected preview size go back to the camera; a decoded flash
            // photo or a dropped frame is not returned.
            if (owner._usePreAllocatedBufferForPreview && (bufferSize == owner._expectedFrameSize)) {
                //  return buffer if it's ours
                camera.addCallbackBuffer(buffer);
            }
        }

        /**
         * Receives the JPEG from takePicture, marks it as the pending photo and runs it through
         * onPreviewFrame, which sees the flags and decodes it.
         */
        private final android.hardware.Camera.PictureCallback _jpegPhotoFrameCallback = new Camera.PictureCallback()
        {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera)
            {
                Log.e(LOG_TAG, "onPictureTaken camera=" + camera + ", data=" + bytes);

                owner._performingPhoto = true;
                owner._makePhoto = true;

                onPreviewFrame(bytes, camera);
            }
        };

        /**
         * Maps the int code to a camera flash mode, with unknown codes becoming off, and applies
         * it only when the camera lists that mode as supported. A rejected setParameters is only
         * logged.
         */
        final void doSetFlashMode(int flashMode)
        {
            Log.e(LOG_TAG, "doSetFlashMode mode=" + flashMode);

            String selectedFlashMode = null;

            switch (flashMode) {
                case FLASH_MODE_OFF:
                    selectedFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                    break;
                case FLASH_MODE_AUTO:
                    selectedFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
                    break;
                case FLASH_MODE_ON:
                    selectedFlashMode = Camera.Parameters.FLASH_MODE_ON;
                    break;
                default:
                    selectedFlashMode = Camera.Parameters.FLASH_MODE_OFF;
            }

            android.hardware.Camera.Parameters parameters = _camera.getParameters();

            // Loaded on demand, since doStop clears the cached list.
            if (owner._supportedFlashModes == null) {
                owner._supportedFlashModes = parameters.getSupportedFlashModes();
            }

            if ((owner._supportedFlashModes != null) && owner._supportedFlashModes.contains(selectedFlashMode)) {
                parameters.setFlashMode(selectedFlashMode);

                try {
                    _camera.setParameters(parameters);

                    _parameters = parameters;

                    VideoCaptureDeviceInfoAndroid.updateSupportedMode(owner._videoCaptureDevice, _parameters);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "SetTorchMode exception" + e);
                }
            }
        }

        final void doSetTorchMode(int torchMode)
        {
            Log.e(LOG_TAG, "doSetTorchMode mode=" + torchMode);
        }

        /**
         * Converts a 0 to 1 scale into the camera's zoom steps and applies it only when in range;
         * does nothing without a camera or zoom support.
         */
        final void doSetZoom(float zoomScaledTo1)
        {
            Log.e(LOG_TAG, "doSetZoom zoom=" + zoomScaledTo1);

            if (_camera == null)
            {
                return;
            }

            if (!_zoomSupported)
            {
                return;
            }

            android.hardware.Camera.Parameters parameters = _camera.getParameters();
            // The scale is truncated to whole percent first: with _maxZoom 60, 0.5 gives 60 * 50 /
            // 100 = 30 and 1.2 gives 72, which is out of range and ignored.
            int cameraZoom = (_maxZoom * ((int)(100.0f * zoomScaledTo1)) / 100);

            int currentZoom = parameters.getZoom();

            // Only values in [0, _maxZoom] reach the camera; anything else leaves the current zoom
            // as it is.
            if ((cameraZoom >= 0) && (cameraZoom <= _maxZoom))
            {
                parameters.setZoom(cameraZoom);

                _camera.setParameters(parameters);
                _parameters = parameters;

                VideoCaptureDeviceInfoAndroid.updateSupportedMode(owner._videoCaptureDevice, _parameters);
            }

            Log.e(LOG_TAG, "zoomScaled_0to1: zoomScaledTo1=" + zoomScaledTo1 + ", cameraZoom=" + cameraZoom +
                    ", currentZoom=" + currentZoom);
        }

        /**
         * Does nothing without both a camera and a focus control. When the focus move is
         * requested, the native side is told with isSet true; the result comes back later through
         * onCameraFocus.
         */
        final void doMoveFocus(final PointF point)
        {
            if (_camera == null)
            {
                return;
            }

            if (_focusControl != null)
            {
                _focusControl.onMoveFocus(point.x, point.y);

                if (owner._videoCaptureDevice != null)
                {
                    nativeOnVideoCapturePOIStateChanged(true, point.x, point.y, owner._videoCaptureDevice.nativeCapture);
                }
            }
        }

        /**
         * Only the three ASYNC codes let the caller return at once; every other code, including
         * stop, zoom and focus, blocks the caller.
         */
        final boolean isCommandSync(int command)
        {
            if ((command == CMD_START_ASYNC) || (command == CMD_STOP_ASYNC)
                    || (command == CMD_UPDATE_PREVIEW_DISPLAY_ASYNC))
            {
                return false;
            }

            return true;
        }
    }


    /**
     * Receives the frame bytes, their length, the native object, -1 sizes for preview frames, the
     * rotation, the photo flag in secondFrame, the flash flag and a timestamp of 0.
     */
    native void nativeProvideCameraFrame(byte[] cameraFrame, int length, long captureObject, int w, int h, int rotation, boolean secondFrame, boolean flashFrame, long timeStamp);

    native void nativeOnPhotoError(long captureObject);

    native void nativeOnVideoCapturePOIStateChanged(boolean isSet, float relX, float relY, long captureObject);

    native void nativeOnError(long captureObject, boolean deviceOpenFailed, String errorCode);


    native void nativeOnResume(long captureObject);

    native void nativeOnPause(long captureObject);


    /**
     * True when the surface angle equals the stored portrait angle or differs from it by 180; for
     * example with a stored 0, both 0 and 180 count as portrait.
     */
    private boolean isPortrait(int surfaceOrientationDegree)
    {
        int devOrientation = _nativePortraitOrientation;

        if (devOrientation != surfaceOrientationDegree)
        {
            if (((devOrientation + 180) % 360) != surfaceOrientationDegree)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Sum of the three rotation parts folded under 360; for example 270 + 90 + 0 gives 0.
     */
    final int getFrameRotation()
    {
        return (_frameAngle + _correctionAngle + _userDefinedFrameRotation) % 360;
    }

    /**
     * Starts at kUnitialized.
     */
    private int _nativePortraitOrientation;

    /**
     * Guards _videoCaptureDevice between the capture entry points, the worker and the surface and
     * focus callbacks.
     */
    private final Object _captureDeviceLock;

    /**
     * Byte size preview frames must have to be forwarded and recycled; set by preparePreview and
     * reset to -1 by doStop.
     */
    int _expectedFrameSize;
    /**
     * Index of the camera currently open, or kUnitialized when none is, so doStart can tell
     * whether it needs to open a different device.
     */
    int _openedCameraIndex;

    /**
     * Posts to the worker thread's looper; null until prepareHandlerThread succeeds, and
     * processCommand refuses every command while it is null.
     */
    Handler _handler;
    boolean _usePreAllocatedBufferForPreview;
    PixelFormat _pixelFormat;

    private final int PREVIEW_BUFFERS_COUNT;
    int PIXEL_FORMAT;

    List<String> _supportedFlashModes;
    int _flashMode;

    List<String> _supportedFocusModes;

    VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice _videoCaptureDevice;

    /**
     * Set by SetFlashMode and cleared by doStop; it decides whether a photo uses takePicture or
     * the next preview frame.
     */
    boolean _photoWithFlash;
    boolean _starting;
    volatile boolean _started;
    /**
     * Both photo flags are written by the photo triggers and read on the worker thread, hence
     * volatile.
     */
    volatile boolean _performingPhoto;
    volatile boolean _makePhoto;

    SurfaceEventsHandler _surfaceEventsHandler;

    /**
     * -1 means no torch request has been made since construction or the last stop.
     */
    int _torchMode;
    boolean _threadPrioritySet;

    /**
     * Runs on the worker thread after the short delay set in doCaptureStillImage.
     */
    final Runnable _makePhotoProc = new Runnable( )
    {
        public void run()
        {
            Log.e(LOG_TAG, "_makePhotoProc!");

            //  the next preview frame is taken as the photo
            _performingPhoto = true;
            _makePhoto = true;
        }
    };

    /**
     * Static and weak, so the surface view and context are shared by all instances without keeping
     * them alive.
     */
    static WeakReference<Context> _workingContext;

    static WeakReference<SurfaceView> _cameraSurface;
    static boolean _activityRotationEnabled;

    /**
     * The newest instance, so that static surface changes reach a live capture object.
     */
    private static WeakReference<VideoCapture> _captureInstance;

    /**
     * Private; instances come from Create. Sets the preview format, buffer count and default
     * states, then registers this instance as the current one.
     */
    private VideoCapture()
    {
        _pixelFormat = new PixelFormat();

        PREVIEW_BUFFERS_COUNT = 2;
        _usePreAllocatedBufferForPreview = usePreAllocatedBuffersForPreview();

        final int PIXEL_FORMAT = android.graphics.ImageFormat.NV21; //  default pixel format for Android

        this.PIXEL_FORMAT = PIXEL_FORMAT;

        _nativePortraitOrientation = kUnitialized;

        _captureDeviceLock = new Object();

        _openedCameraIndex = kUnitialized;
        _cameraWrapper = new CameraThreadedWrapper(this);

        _torchMode = -1;
        _flashMode = -1;

        // The previous registration is cleared so it cannot be reached through an older reference.
        if (_captureInstance != null)
        {
            _captureInstance.clear();
        }

        _captureInstance = new WeakReference<VideoCapture>(this);
    }

    /**
     * Marks an unset camera index or portrait orientation.
     */
    static int kUnitialized = -1;

    /**
     * Marks a missing size or error code; a buffer size of -1 makes onPreviewFrame drop the frame.
     */
    private final static int NO_VALUE = -1;

    static final int TORCH_DISABLE_TIMEOUT_MS = 750;
    static final int TORCH_ACTIVATION_TIMEOUT_MS = 200;


    static final int TORCH_MODE_OFF = 0;
    static final int TORCH_MODE_ON = 1;

    /**
     * Codes taken by SetFlashMode and mapped to camera flash modes in doSetFlashMode.
     */
    static final int FLASH_MODE_OFF = 0;
    static final int FLASH_MODE_ON = 1;
    static final int FLASH_MODE_AUTO = 2;
}
