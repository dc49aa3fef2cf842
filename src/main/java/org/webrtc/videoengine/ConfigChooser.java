/*
 * Picks the EGL framebuffer configuration for the GL texture view. It first asks EGL for every
 * config with at least 4 bits per colour channel and the renderable type for the current GLES
 * version. It then returns the first of those whose red, green, blue and alpha sizes exactly equal
 * a target chosen from the view's opaque flag. It throws when EGL reports no candidates at all,
 * and returns null when candidates exist but none matches exactly.
 */
package org.webrtc.videoengine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.velrodor.logging.Log;

class ConfigChooser implements GLTextureView.EGLConfigChooser {

    /**
     * The view whose _opaque flag is read on every chooseConfig call to pick the target channel
     * sizes.
     */
    final RenderView renderView;

    ConfigChooser(RenderView renderView) {
        this.renderView = renderView;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        int requireRedSize = 8;
        int requireGreenSize = 8;
        int requireBlueSize = 8;
        int requireAlphaSize =  8;
        // Opaque views want RGB565 with no alpha (5/6/5/0); translucent views want 8/8/8/8.
        if (renderView._opaque) {
            requireRedSize = 5;
            requireGreenSize = 6;
            requireBlueSize = 5;
            requireAlphaSize =  0;
            
        }
        // minimum sizes; exact sizes are matched below
        int[] configSpec = {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, RenderView._glesVersion == 1 ? 1 : 4, // EGL_OPENGL_ES_BIT : EGL_OPENGL_ES2_BIT
            EGL10.EGL_NONE };

        // Get number of supported configs
        int[] num_config = new int[1];
        // The first call passes a null array and size 0 only to learn how many configs match,
        // which is written into num_config[0].
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);
        int numConfigs = num_config[0];

        // Zero or a negative count stops here, so no empty array is allocated and searched.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];

        // Find a match from possible configs
        egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
        // Configs are walked in the order EGL returned them and the first exact match wins; depth
        // and stencil default to 0 when the query fails.
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config,
                    EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config,
                    EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= 0) && (s >= 0)) {
                int r = findConfigAttrib(egl, display, config, 
                        EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config, 
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config, 
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config, 
                        EGL10.EGL_ALPHA_SIZE, 0);
                // Equality, not a minimum, is required: when opaque, an 8/8/8/8 config is skipped
                // and only 5/6/5/0 is accepted.
                if (r == requireRedSize &&
                    g == requireGreenSize && 
                    b == requireBlueSize &&
                    a == requireAlphaSize) {
                    Log.e(RenderView.LOG_TAG, "chooseConfig: best config: r=" + r + ", g=" + g + ", b=" + b + ", a=" + a);

                    return config;
                }
            }
        }
        // Reached when EGL listed candidates but none had the exact target sizes.
        return null;
    }

    /**
     * Returns the attribute's value, or defaultValue when eglGetConfigAttrib returns false.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute, int defaultValue) {

        int[] value = new int[1];
        if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            return value[0];
        }
        return defaultValue;
    }

}
