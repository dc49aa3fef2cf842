/*
 * Turns touch gestures on observed Views into mouse-style native calls keyed by the _nativeHandler
 * value. StartObservingViewEvents builds one GestureDetector and one ScaleGestureDetector on first
 * use and installs a single shared SimpleOnTouchListener on each view. onTouch records the touched
 * view, then feeds each event to the scale detector and then to the gesture detector, whose
 * callbacks call the native methods. A pinch becomes zoom calls that carry a clamped cumulative
 * scale. setNativeHandler and Destroy replace the handle while holding _nativeLock, and
 * StopObservingViewEvents detaches a view after any touch in progress has finished.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.velrodor.logging.Log;

class WindowEventsListener {

	private static final String LOG_TAG = "[event_listener]";

	/**
	 * Passed as the first argument of every native call. Destroy sets it to 0.
	 */
	long _nativeHandler;
	private final ReentrantLock _nativeLock;
	private Context _workingContext;
	private Handler _handler;
	private List<View> _observableViews;
	private Map<View, View.OnTouchListener> _userTouchListener;
	GestureDetector _gestureDetector;
	ScaleGestureDetector _scaleGestureDetector;
	/**
	 * View of the most recent touch. One set of detectors serves all views, so every callback
	 * reports this view.
	 */
	View _selectedView;
	/**
	 * Cumulative zoom that starts at 1.0 and is kept between 0.1 and 5. It is shared by all views
	 * and never reset.
	 */
	float _scaleFactor;
	private final SimpleOnTouchListener _simpleOnTouchListener;

	protected WindowEventsListener(android.content.Context context, long nativeHandler) {
		_nativeHandler = nativeHandler;
		_nativeLock = new ReentrantLock();
		_observableViews = new ArrayList<View>();
		_workingContext = context;
		_scaleFactor = 1.0f;
		_userTouchListener = new HashMap<View, View.OnTouchListener>();

		_simpleOnTouchListener = new SimpleOnTouchListener(this);

		// Given to the GestureDetector, so its delayed callbacks such as long press and tap
		// confirmation run on the main thread.
		_handler = new Handler(Looper.getMainLooper());
	}

	protected static WindowEventsListener Create(Context context, long handler) {
        return new WindowEventsListener(context, handler);
    }

    protected void Destroy(){
        _nativeLock.lock();
        _nativeHandler = 0;
	    _nativeLock.unlock();
    }

    protected void setNativeHandler(long nativeHandler){
        _nativeLock.lock();
        _nativeHandler = nativeHandler;
	    _nativeLock.unlock();
    }

    native protected void nativeOnMouseLongPress(long nativeHandler, View view, float x, float y);

    native protected void nativeOnMouseMoved(long nativeHandler, View view, float x,
                                             float y);

    native protected void nativeOnMouseDown(long nativeHandler, View view, float x, float y);

    native protected void nativeOnMouseUp(long nativeHandler, View view, float x, float y);

    native protected void nativeOnMouseClick(long nativeHandler, View view, float x, float y);

    native protected void nativeOnMouseDblClick(long nativeHandler, View view, float x, float y);

    native protected void nativeOnMouseOnZoom(long nativeHandler, View view, float x, float y,
                                              float direction, float scale);

	protected void StartObservingViewEvents(final View view) {
        // A view that is already observed is ignored. The detectors below are built only once and
        // then reused.
        if(_observableViews.indexOf(view) != -1)
            return;

        // Gives a calling thread without a Looper one before the detectors are built.
        if(Looper.myLooper() == null)
            Looper.prepare();

        if(_gestureDetector == null)
            _gestureDetector = new GestureDetector(_workingContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    Log.e(LOG_TAG, "onDown");
                    nativeOnMouseDown(_nativeHandler, _selectedView, e.getX(), e.getY());
                    // Returning true on down claims the gesture, so the view keeps receiving the
                    // rest of its events.
                    return true;
                }

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					Log.e(LOG_TAG, "onSingleTapUp");
					nativeOnMouseUp(_nativeHandler, _selectedView, e.getX(), e.getY());
					// Handled, so onTouch sends no second mouse up for the same tap.
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					Log.e(LOG_TAG, "onSingleTapConfirmed");
					// Arrives only after the double-tap timeout has passed without a second tap,
					// so the click follows the mouse up.
					nativeOnMouseClick(_nativeHandler, _selectedView, e.getX(), e.getY());
					return false;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    Log.e(LOG_TAG, "onScroll");

                    // Only the current position of e2 is sent. The scroll distances are not used.
                    nativeOnMouseMoved(_nativeHandler, _selectedView, e2.getX(), e2.getY());
                    return false;
                }

                @Override
				public boolean onDoubleTap(MotionEvent e) {
					Log.e(LOG_TAG, "onDoubleTap");
                    nativeOnMouseDblClick(_nativeHandler, _selectedView, e.getX(), e.getY());
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					Log.e(LOG_TAG, "onLongPress");
                    nativeOnMouseLongPress(_nativeHandler, _selectedView, e.getX(), e.getY());
				}

			}, _handler);

        if(_scaleGestureDetector == null)
            _scaleGestureDetector = new ScaleGestureDetector(_workingContext, new ScaleGestureDetector.OnScaleGestureListener() {
                float _startZoomX;
                float _startZoomY;
                float _prevDistance;
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (detector.isInProgress()) {
                        Log.e(LOG_TAG, "onScale _prevDistance=" + _prevDistance);
                        float currSpan = detector.getCurrentSpan();
                        // The first onScale after onScaleBegin only records the span. Example:
                        // spans 200 then 260 give direction +5, and a factor of 1.3 takes the
                        // scale from 1.0 to 1.3. A scale of 4.5 times 1.3 would be clamped to 5.
                        if(_prevDistance == 0) {
                            _prevDistance = currSpan;
                            return false;
                        }

                        float scale = detector.getScaleFactor();

                        float direction = currSpan - _prevDistance > 0 ? 5 : -5;

                        _scaleFactor *= scale;
                        _scaleFactor = Math.max(0.1f, Math.min(_scaleFactor, 5f));

                        // The zoom point is the focus captured at onScaleBegin, not the current
                        // focus.
                        nativeOnMouseOnZoom(_nativeHandler, _selectedView, _startZoomX, _startZoomY, direction, _scaleFactor);

                        _prevDistance = currSpan;
                    }

                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    float curX = detector.getFocusX();
                    float curY = detector.getFocusY();
                    _startZoomX = curX;
                    _startZoomY = curY;

                    // Sends a mouse up when the pinch starts, so the press begun by onDown is
                    // released before zooming.
                    nativeOnMouseUp(_nativeHandler, _selectedView, _startZoomX, _startZoomY);

                    _prevDistance = 0;

                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });

        // The same listener instance is installed on every observed view.
        view.setOnTouchListener(_simpleOnTouchListener);
        _observableViews.add(view);
    }

    protected void StopObservingViewEvents(View view) {
        if(_observableViews.indexOf(view) == -1)
            return;
        view.setOnTouchListener(null);
        _handler.removeCallbacks(null);
        // Waits for a touch still in progress before the view is removed from the list.
        _simpleOnTouchListener.waitForCompletion();
        _observableViews.remove(view);
	}

	static class SimpleOnTouchListener implements View.OnTouchListener {
	    final WindowEventsListener owner;

	    SimpleOnTouchListener(WindowEventsListener owner){
	        this.owner = owner;

	        // A latch with count 1 stays open once it is counted down, so any later await returns
	        // at once.
	        _stopLatch = new CountDownLatch(1);
	    }

		private volatile boolean _stopping;
		private volatile boolean _processingTouch;
		private final CountDownLatch _stopLatch;
		@Override
	    public boolean onTouch(View view, MotionEvent motionEvent)
	    {
			_processingTouch = true;

		    owner._selectedView = view;

		    // The scale detector sees every event first, so pinch state is tracked even when the
		    // gesture detector consumes the event.
		    owner._scaleGestureDetector.onTouchEvent(motionEvent);

		    // Masking drops pointer-index bits, so this is true only for the final pointer going
		    // up.
		    boolean tapUp = (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;

	        boolean handled = owner._gestureDetector.onTouchEvent(motionEvent);

		    // If the detector did not handle the final up, no onSingleTapUp sent a release, so one
		    // is sent here. A tap therefore gets exactly one mouse up.
		    if(tapUp && !handled){
			    owner.nativeOnMouseUp(owner._nativeHandler, owner._selectedView, motionEvent.getX(), motionEvent.getY());
		    }

		    // Cleared before _stopping is read, so a waiter that still saw it set is counted down.
		    _processingTouch = false;

		    // Release a caller blocked in waitForCompletion.
		    if(_stopping) {
			    _stopLatch.countDown();
		    }

	        Log.e("[event_listener]", "onTouch: _gestureDetector.onTouchEvent=" + handled);

			return handled;
	    }

		// Blocks until a touch event currently being processed has finished.
		void waitForCompletion(){
			// Set before _processingTouch is read, which is the mirror of the order used in
			// onTouch.
			_stopping = true;

			if(_processingTouch) {
				try {
					_stopLatch.await();
				} catch( Exception ex ) {
					Log.e(LOG_TAG, "waitForCompletion error=" + ex.getMessage());
				}
			}
			// Cleared so later touches do not count down the latch.
			_stopping = false;
		}
	}

}
