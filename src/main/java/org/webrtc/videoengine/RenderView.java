/*
 * A TextureView-based GL view that drives a native renderer identified by a long handle. The
 * constructor asks native code whether shaders are used to set the GLES version, installs
 * ContextFactory and ConfigChooser, and renders continuously. Each onDrawFrame throttles to the
 * maximum frame rate, then either calls the native draw or clears the view. The handle is guarded
 * by a ReentrantLock shared by the GL thread and the threads that register it. Window and
 * surface-texture events attach the native object on the calling thread, but detach it on the GL
 * thread and block until that finishes; _attached suppresses repeated transitions, and
 * surface-texture events are also forwarded to an optional listener.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.velrodor.logging.Log;

import ru.pelraro.voip2.Voip2;

public class RenderView extends GLTextureView implements GLSurfaceView.Renderer {

    /**
     * Also used as the log tag by ConfigChooser and ContextFactory.
     */
    static String LOG_TAG = "render_view";

    /**
     * Null until the first attach or detach, so the first transition is never skipped.
     */
    private Boolean _attached;
    /**
     * Static, so it is shared by every view; ContextFactory passes it as the share context when
     * non-null.
     */
    static EGLContext _sharedEGLContext;
    // lock for _nativeRender, shared between the GL render thread and the threads registering the native object
    private final ReentrantLock _nativeRenderLock = new ReentrantLock();
    private volatile long _nativeRender; // accessed from several threads
    /**
     * Written by EnableRendering and read by onDrawFrame on the GL thread; without it, frames only
     * clear.
     */
    private boolean _renderingEnabled = false; // If true, rendering is on
    /**
     * Set when the surface texture is destroyed so the next onSurfaceTextureAvailable replays a
     * size change.
     */
    private boolean _textureDestroyed = false;
    /**
     * Set in onSurfaceCreated and not reset in this class; native drawing waits for it.
     */
    private boolean _surfaceCreated = false;


    private boolean _threadPrioritySet = false;
    /**
     * Starts at 0, so the first frame's delta is huge and it does not sleep.
     */
    private long _prevDrawTimeMs;

    /**
     * Static, so SetMaxRenderFps changes the period for every view; default 1000/24 is 41 ms after
     * integer division.
     */
    private static int _screen_update_period_ms = 1000/24;

    private int _viewWidth;
    private int _viewHeight;

    private TextureView.SurfaceTextureListener _surfaceTextureListener;

    /**
     * Static and overwritten by each constructor; ConfigChooser and ContextFactory read it when
     * choosing the config and creating the context.
     */
    static int _glesVersion = 2;
    
    /**
     * Selects the RGB565 no-alpha config and an opaque clear colour.
     */
    boolean _opaque = false;

    public void listenForSurfaceTextureEvents(TextureView.SurfaceTextureListener listener) {
        this._surfaceTextureListener = listener;
    }

    /**
     * Captures whatever EGL context is current on the calling thread as the context new views will
     * share.
     */
    static private void SetupSharedEGLContext() {
        _sharedEGLContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        Log.e(LOG_TAG, "SetupSharedEGLContext" + (_sharedEGLContext != null ? "Shared context created"
                : "Failed to create shared context"));
    }

    /**
     * Clearing the static makes later contexts be created without sharing.
     */
    static private void ReleaseSharedEGLContext() {
        _sharedEGLContext = null;
        Log.e(LOG_TAG, "ReleaseSharedEGLContext" + (_sharedEGLContext != null ? "Shared context created"
                : "Failed to create shared context"));
    }

    private static native boolean nativeUseShaders(); 

    /**
     * Throws VoipException when the native shader query cannot be linked.
     */
    public RenderView(Context context, boolean opaque) throws Voip2.VoipException {
        super(context);
        Log.e(LOG_TAG, "RenderView.c-tor: context=" + context + ", opaque=" + opaque + ", this=" + this);

        _opaque = opaque;
        try {
            // Native shader support selects GLES 2; otherwise GLES 1.
            _glesVersion = nativeUseShaders() ? 2 : 1;
        } catch (UnsatisfiedLinkError error) {
            throw new Voip2.VoipException("Native library not loaded!");
        }
        super.setEGLContextFactory(new ContextFactory());
        super.setEGLConfigChooser(new ConfigChooser(this));

        super.setRenderer(this);
        super.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // the EGL context is not kept while paused
        if (Build.VERSION.SDK_INT >= 11) {
            setPreserveEGLContextOnPause(false);
        }

    }

    /**
     * Example: with a 41 ms period and 10 ms since the last frame ended, it sleeps 31 ms; a delta
     * of 0 or less sleeps 0 ms.
     */
    public void onDrawFrame(GL10 gl) {
        int deltaTimeMs = (int) (System.currentTimeMillis() - _prevDrawTimeMs);
        int updatePeriodMs = _screen_update_period_ms;
        if (deltaTimeMs < updatePeriodMs) {
            try {
                Thread.sleep(updatePeriodMs 
                        - (deltaTimeMs > 0 ? deltaTimeMs : updatePeriodMs));
            } catch (InterruptedException ignored) {
                // ignore
            }
        }

        // Done once, on the first frame, so only the GL render thread gets the urgent display
        // priority.
        if (!_threadPrioritySet) {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            } catch (Exception e) {
                Log.e(LOG_TAG,
                        "onDrawFrame failed to raise thread prio up to THREAD_PRIORITY_URGENT_DISPLAY, err="
                                + e.getMessage());
            }
            _threadPrioritySet = true;
        }

        // all rendering done on onDrawFrame callback
        try {
            // The lock is held across the native draw so DeRegisterNativeObject cannot clear the
            // handle mid-frame; the fallback clears to black, fully transparent unless opaque.
            _nativeRenderLock.lock();
            if (_nativeRender != 0 && _renderingEnabled && _surfaceCreated) {
                nativeOnDrawFrame(_nativeRender, _viewWidth, _viewHeight);
            } else {
                gl.glViewport(0, 0, _viewWidth, _viewHeight);
                gl.glClearColor(0, 0, 0, _opaque ? 1 : 0);
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            }
        } catch (Throwable e) {
            // ignore, the state of the native renderer is unknown here
        }
        finally {
            _nativeRenderLock.unlock();
        }
        // Stamped after drawing, so the throttle measures only the gap outside onDrawFrame.
        _prevDrawTimeMs = System.currentTimeMillis();
    }

    private native boolean nativeOnDrawFrame(long nativeRender, int viewWidth, int viewHeight);

    private native void nativeOnAttachedToWindow(long nativeRender);

    private native void nativeOnDetachedFromWindow(long nativeRender);

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e(LOG_TAG, "RenderView.onSurfaceCreated this=" + this);
        _surfaceCreated = true;
    }

    /**
     * The size is stored for both the native draw and the fallback viewport.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.e(LOG_TAG, "RenderView.onSurfaceChanged w=" + width + ", h=" + height + ", this=" + this);
        _viewWidth = width;
        _viewHeight = height;
    }

    /**
     * Does nothing when no native object is registered; the lock keeps the handle from changing
     * during the native call.
     */
    final void doAttachNative(boolean attach) {
        _nativeRenderLock.lock();
        if (_nativeRender == 0) {
            _nativeRenderLock.unlock();
            return;
        }
        if (attach) {
            nativeOnAttachedToWindow(_nativeRender);
        } else {
            nativeOnDetachedFromWindow(_nativeRender);
        }
        _nativeRenderLock.unlock();
    }

    /**
     * Attach runs on the calling thread; detach is queued to the GL thread and the caller waits on
     * the latch, with no timeout.
     */
    private void attachNativeContext(boolean attach) {
        Log.e(LOG_TAG, "RenderView.attachNativeContext attach=" + attach + ", _attached=" + _attached + " this=" + this);
        if (_attached != null && _attached.booleanValue() == attach)
            return;
        if (attach) {
            doAttachNative(true);
        } else {
            final CountDownLatch latch = new CountDownLatch(1); // detach runs on the GL thread; wait for it to finish
            queueEvent(new Runnable() {
                public void run() {
                    doAttachNative(false);
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (Throwable t) {
                Log.e(LOG_TAG, "onDetachedFromWindow error=" + t.getMessage());
            }
        }
        // Recorded even if the wait for detach was interrupted.
        _attached = attach;
    }

    /**
     * Order: super first, then attach, then the size replay for a recreated texture, then the
     * listener.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(LOG_TAG, "RenderView.onSurfaceTextureAvailable this=" + this + ", surfaceTexture=" + surfaceTexture + ", width=" + width + ", height=" + height);
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        attachNativeContext(true);
        if (_textureDestroyed) { 
            // texture was recreated, pass the size on again
            super.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
            _textureDestroyed = false;
        }
        if (this._surfaceTextureListener != null) {
            this._surfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
        super.onSurfaceTextureSizeChanged(surface, w, h);
        Log.e(LOG_TAG, "onSurfaceTextureSizeChanged w=" + w + ", h=" + h);
        if (this._surfaceTextureListener != null) {
            this._surfaceTextureListener.onSurfaceTextureSizeChanged(surface, w, h);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e(LOG_TAG, "RenderView.onSurfaceTextureDestroyed this=" + this);
        // The detach completes on the GL thread before the listener and super are told.
        attachNativeContext(false);
        if (this._surfaceTextureListener != null) {
            this._surfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
        }
        _textureDestroyed = true;
        // Returns whatever the superclass returns.
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    /**
     * Attaches only after super has run.
     */
    protected void onAttachedToWindow() {
        Log.e(LOG_TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        attachNativeContext(true);
    }

    /**
     * Detaches before super runs.
     */
    protected void onDetachedFromWindow() {
        Log.e(LOG_TAG, "onDetachedFromWindow");
        attachNativeContext(false);
        super.onDetachedFromWindow();
    }

    protected void EnableRendering(boolean enable) {
        Log.e(LOG_TAG, "RenderView.EnableRendering enable=" + enable + ", this=" + this);
        this._renderingEnabled = enable;
    }

    /**
     * Taking the lock makes registration wait for any frame in progress.
     */
    protected void RegisterNativeObject(long nativeObject) {
        Log.e(LOG_TAG, "RenderView.RegisterNativeObject nativeObject=" + nativeObject + " this=" + this);
        _nativeRenderLock.lock();
        this._nativeRender = nativeObject;
        _nativeRenderLock.unlock();
    }

    /**
     * Once this returns, any running native draw has finished, and later frames only clear.
     */
    protected void DeRegisterNativeObject() {
        Log.e(LOG_TAG, "RenderView.DeRegisterNativeObject this=" + this);
        _nativeRenderLock.lock();
        this._nativeRender = 0;
        _nativeRenderLock.unlock();
    }

    /**
     * Example: 30 gives 33 ms; 0 or negative is ignored; values above 1000 give a 0 ms period, so
     * frames are not throttled.
     */
    protected void SetMaxRenderFps(int maxRenderFps) {
        Log.e(LOG_TAG, "RenderView.SetMaxRenderFps maxRenderFps=" + maxRenderFps);
        if (maxRenderFps > 0) {
            _screen_update_period_ms = 1000 / maxRenderFps;
        }
    }        
}
