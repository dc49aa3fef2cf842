/*
 * Tracks the camera preview SurfaceView's lifecycle and the device and screen orientation, and
 * reports changes to a SurfaceEventsCallback. setCameraSurface, which must run on the UI thread,
 * attaches or detaches the holder callback and creates or drops the orientation listener. Surface
 * create, change and destroy events update _cameraSurfaceCreated and reset rotation state before
 * they are forwarded. Sensor angles pass through onOrientationChanged, which applies at most one
 * update per 33 ms and defers the rest to a delayed check on the Handler given to setContext. That
 * Handler must be set before any posting or scheduling happens.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import org.velrodor.logging.Log;

class SurfaceEventsHandler {
    /**
     * Uptime of the last update that was applied directly. It starts at 0, so the first call is
     * not throttled.
     */
    private long _deviceAnglePrevMs;
	private final static int kUnitialized = -1;
	static String LOG_TAG="vie@cap:surfaceHandler";
	/**
	 * -1 means the screen rotation has not been read yet. The next updateCameraSurfaceRotation
	 * then always reports a change.
	 */
	int _screenRotation = kUnitialized;
    int _sensorAngle = kUnitialized;
    private boolean _activityRotationEnabled = true;
    volatile boolean _cameraSurfaceCreated;
    /**
     * Cached answer of screenRotationEnabled, where null means not computed yet. surfaceDestroyed
     * clears it so the system setting is read again.
     */
    Boolean _systemAutoRotationEnabled;

	final SurfaceEventsCallback _callback;

    private Display _display;
	private WeakReference<android.content.Context> _context;
	private MyOrientationEventListener _orientationListener;
	private Handler _handler;

	SurfaceEventsHandler(SurfaceEventsCallback callback) {
		_callback = callback;
	}

	/**
	 * Only the Handler is stored. It is used for posting surfaceCreated and for the throttled
	 * rotation check.
	 */
	void setContext(Handler handler){
		_handler = handler;
	}

    SurfaceHolder _cameraSurfaceHolder;
	private WeakReference<SurfaceView> _surfaceViewRef;
	void setCameraSurface(Context context, boolean activityRotationEnabled, SurfaceView surfaceView){
		Log.e(LOG_TAG, "SetSurfaceForCamera insert=" + (surfaceView != null));
        if(!UiThread()){
            throw new RuntimeException("Must be called in Ui thread context only!");
        }

        if(_context != null)
			_context.clear();

		_context = new WeakReference<Context>(context);

		if(surfaceView != null) {
			// The listener is created disabled and only starts delivering angles after
			// startListenOrientationEvents.
			_orientationListener = new MyOrientationEventListener(this, _context.get());

			_surfaceViewRef = new WeakReference<>(surfaceView);
			_cameraSurfaceHolder = surfaceView.getHolder();
			Log.e(LOG_TAG, "SetSurfaceForCamera _cameraSurfaceHolder=" + _cameraSurfaceHolder);
			_cameraSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			_cameraSurfaceHolder.addCallback(_surfaceTextureListener);
			// Posting instead of calling directly runs surfaceCreated after this method returns,
			// once _activityRotationEnabled has been set below.
			boolean isSurfaceCreating = _cameraSurfaceHolder.isCreating();
			Log.e(LOG_TAG, "setCameraSurface isSurfaceCreating=" + isSurfaceCreating);
			// The surface already exists, so no creation callback will arrive; report it ourselves.
			if(!isSurfaceCreating && _cameraSurfaceHolder.getSurface().isValid())
				_handler.post(new Runnable() {
					@Override
					public void run() {
						_surfaceTextureListener.surfaceCreated(_cameraSurfaceHolder);
					}
				});
		}else {
			Log.e(LOG_TAG, "SetSurfaceForCamera remove, _cameraSurfaceHolder=" + _cameraSurfaceHolder + ", _surfaceTextureListener=" + _surfaceTextureListener);
			if (_surfaceViewRef != null)
				_surfaceViewRef.clear();

			_surfaceViewRef = null;

			if (_orientationListener != null)
				_orientationListener.disable();

			_orientationListener = null;

			if (_cameraSurfaceHolder != null) {
				_cameraSurfaceHolder.removeCallback(_surfaceTextureListener);
				// Reports the detach as a destroy. The _cameraSurfaceCreated guard inside prevents
				// a second report if the system also destroys the surface.
				_surfaceTextureListener.surfaceDestroyed(_cameraSurfaceHolder);
				_cameraSurfaceHolder = null;
			}
		}

		// Set on both branches, after the listener and holder have been updated.
		_activityRotationEnabled = activityRotationEnabled;
	}

    /**
     * Dropping _display forces getScreenRotation to fetch it again. _sensorAngle and the cached
     * auto-rotate flag are left as they are.
     */
    void reset(){
        _display = null;
        _screenRotation = kUnitialized;
        _activityRotationEnabled = true;
    }

	void startListenOrientationEvents() {

		if (_orientationListener != null)
			_orientationListener.enable();

		// Pushes the current display orientation at once instead of waiting for the first sensor
		// event.
		onOrientationChanged(getDefaultDisplayOrientation());
	}

	final int getDefaultDisplayOrientation(){
		if(_context.get() == null)
			return -1;
		int rotation = ((WindowManager)_context.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		// Maps ROTATION_90 to 270 and ROTATION_0 to 360, not 0. It returns -1 when the context has
		// been collected.
		return 360 - degrees;
	}

	void stopListenOrientationEvents() {
		if(_orientationListener != null)
            _orientationListener.disable();

        // Both reset to -1, so the next start reports the rotation again and the pending check
        // skips a stale angle.
        _screenRotation = kUnitialized;
        _sensorAngle = kUnitialized;
	}

	final SurfaceHolder getSurfaceHolder() {
		return _cameraSurfaceHolder;
	}

	final boolean cameraSurfaceCreated() {
		return _cameraSurfaceCreated;
	}

	static boolean UiThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * Example: an update is applied at t=100. A call at t=120 stores its angle and schedules a
	 * check for t=153. A call at t=140 is applied directly, because the window is measured from
	 * the last applied update (140-100=40).
	 */
	final void onOrientationChanged(int deviceAngle) {
		long ms = SystemClock.uptimeMillis();
		// Throttle updates: remember the latest angle and apply it with a delayed check.
		if(ms - _deviceAnglePrevMs < 33){
			_sensorAngle = deviceAngle;
			scheduleProc(_rotationCheckProc, 33);
			return;
		}

		_deviceAnglePrevMs = ms;

		updateCameraSurfaceRotation(deviceAngle);
	}

	/**
	 * Runs on the Handler. It applies the latest throttled angle unless a stop or destroy has
	 * reset it to -1.
	 */
	final Runnable _rotationCheckProc = new Runnable() {
		@Override
		public void run() {
			if (_sensorAngle != kUnitialized)
				updateCameraSurfaceRotation(_sensorAngle);
		}
	};

	private void scheduleProc(Runnable runnable, int millisec) {
		// Removing first keeps at most one check pending, so only the latest angle is applied.
		unscheduleProc(runnable);
		_handler.postDelayed(runnable, millisec);
	}

	final void unscheduleProc(Runnable runnable) {
		_handler.removeCallbacks(runnable);
	}

	/**
	 * Only 90 and 270 are mapped, so ROTATION_0 and ROTATION_180 both give 0. The Display is
	 * cached, and a failed lookup, such as a collected context, is logged and yields 0.
	 */
	private int getScreenRotation() {
		if (_display == null) {
			try {
				_display = ((WindowManager) _context.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			} catch(Throwable e) {
				Log.e(LOG_TAG, "getScreenRotation -- failed, error=" + e.getMessage());
			}
		}

		if(_display == null)
			return 0;

		int degrees = 0;
		switch (_display.getRotation()) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		return degrees;
	}

	final void updateCameraSurfaceRotation(int deviceAngle) {
		deviceAngle = VideoCapture.nearestAngle(deviceAngle);

	    int screenRotation = kUnitialized;

		boolean orientationChanged = false;

		int prevRotation = _screenRotation;

        // If the screen follows rotation, it is read on every update and only a difference counts
        // as a change. Otherwise it is read once, until something resets it to -1.
        if(screenRotationEnabled()) {

			screenRotation = getScreenRotation();

			orientationChanged = screenRotation != _screenRotation;

			_screenRotation = screenRotation;
		}else if(_screenRotation == kUnitialized) {
			_screenRotation = getScreenRotation();
			orientationChanged = true;
		}

		if(orientationChanged) {
			Log.e(LOG_TAG, "updateCameraSurfaceRotation sensorAngle=" + deviceAngle + ", _screenRotation=" + _screenRotation);
			boolean notFailed = _callback.cameraSurfaceOrientationChanged(deviceAngle);

			// A false return restores the previous rotation, so the next update sees a difference
			// and calls the callback again.
			if(!notFailed)
				_screenRotation = prevRotation;
		}
	}

    /**
     * Returns false without caching while activity rotation is off. Otherwise it caches whether
     * the system auto-rotate setting is nonzero and the listener can detect orientation; a missing
     * setting gives -1 and so false.
     */
    private boolean screenRotationEnabled(){
		if(!_activityRotationEnabled) //for activity
			return false;

	    if (_systemAutoRotationEnabled != null)
		    return _systemAutoRotationEnabled.booleanValue();

		int accSetting = Settings.System.getInt(_context.get().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, kUnitialized);
		_systemAutoRotationEnabled = (accSetting != kUnitialized && accSetting != 0) && _orientationListener != null && _orientationListener.canDetectOrientation();

		Log.e(LOG_TAG, "screenRotationEnabled enabled=" + _systemAutoRotationEnabled + ", _activityRotationEnabled=" + _activityRotationEnabled);
		return _systemAutoRotationEnabled.booleanValue();
	}

	final SurfaceHolder.Callback _surfaceTextureListener = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(LOG_TAG, "surfaceCreated holder="+holder);

			_cameraSurfaceCreated = true;

			_callback.surfaceReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e(LOG_TAG, "onSurfaceTextureSizeChanged: w=" + width + ", h=" + height);
            // Forcing -1 makes the following update report the rotation for the new surface size.
            _screenRotation = kUnitialized;
            onOrientationChanged(getDefaultDisplayOrientation());

            _callback.cameraSurfaceChanged();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e(LOG_TAG, "onSurfaceTextureDestroyed holder="+holder);

	        // Guards against reporting twice when both setCameraSurface and the system deliver a
	        // destroy.
	        if(_cameraSurfaceCreated) {
		        _cameraSurfaceCreated = false;
		        _screenRotation = kUnitialized;
		        _sensorAngle = kUnitialized;
		        _systemAutoRotationEnabled = null;
		        unscheduleProc(_rotationCheckProc);

		        _callback.surfaceDestroyed();
	        }
        }
    };

	/**
	 * Holds a strong reference to its handler and passes raw sensor angles into the throttle in
	 * onOrientationChanged.
	 */
	static class MyOrientationEventListener extends OrientationEventListener
	{
		final SurfaceEventsHandler handler;

		MyOrientationEventListener(SurfaceEventsHandler handler, Context context) {
			super(context);
			this.handler = handler;
		}

		@Override
		public void onOrientationChanged(int orientation)
		{
			handler.onOrientationChanged(orientation);
		}
	}

	interface SurfaceEventsCallback {

		/**
		 * Returns false when the change could not be applied, which makes the handler retry on the
		 * next update.
		 */
		boolean cameraSurfaceOrientationChanged(int deviceAngle);

		void cameraSurfaceChanged();
		void surfaceReady();
		void surfaceDestroyed();
	}

}
