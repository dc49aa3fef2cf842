/*
 * Creates and destroys EGL contexts for the GL texture view, asking for the client version held in
 * RenderView._glesVersion. When RenderView._sharedEGLContext is set, the new context shares
 * objects with it. If that creation leaves an EGL error, the static shared context is cleared for
 * every later call and creation is retried without sharing.
 */
package org.webrtc.videoengine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.velrodor.logging.Log;

class ContextFactory implements GLTextureView.EGLContextFactory {
    /**
     * Attribute key that is paired with _glesVersion in the attribute list, so a context for GLES
     * 1 or 2 is requested.
     */
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, RenderView._glesVersion,  EGL10.EGL_NONE };
        EGLContext eglContext = egl.eglCreateContext(display, config, 
                RenderView._sharedEGLContext != null ? RenderView._sharedEGLContext : EGL10.EGL_NO_CONTEXT, attrib_list);
        // eglGetError reports the status of the create call just made on this thread; clearing the
        // static means later contexts for any view are also created unshared.
        if (!checkEglError("ContextFactory eglCreateContext", egl)) {
            RenderView._sharedEGLContext = null;
            eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }
        Log.e(RenderView.LOG_TAG, "createContext eglContext=" + eglContext + ", _sharedEGLContext=" + RenderView._sharedEGLContext);
        return eglContext;
    }

    public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) {
        egl.eglDestroyContext(display, context);
    }

    /**
     * Logs a failing status with the prompt and returns true only for EGL_SUCCESS.
     */
    private static boolean checkEglError(String prompt, EGL10 egl) {
        int error = egl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            Log.e(RenderView.LOG_TAG, "checkEglError -- error, prompt=" + prompt + ", errCode=" + error);
        }
        return error == EGL10.EGL_SUCCESS;
    }
}
