// Stand-in for the native VoIP library's renderer check: a Robolectric shadow of RenderView.nativeUseShaders.
package org.webrtc.videoengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowTextureView;

/** Registered in robolectric.properties with org.webrtc.videoengine instrumented; reports GLES 2. */
@Implements(className = "org.webrtc.videoengine.RenderView", isInAndroidSdk = false)
@DoNotInstrument
public class ShadowRenderView extends ShadowTextureView {

    @Implementation
    protected static boolean nativeUseShaders() {
        return true;
    }
}
