/*
 * Routes camera capture to one activity's SurfaceView at a time and switches outgoing video on
 * Voip.instance to match. Voip.configure runs once, when the object is first used.
 */
package com.lanlarel.android.utils

import android.app.Activity
import android.view.SurfaceView
import com.lanlarel.android.voip.Voip
import java.lang.ref.WeakReference
import org.webrtc.videoengine.VideoCapture

object CameraHelper {

  private val captureContext = VideoCaptureContext()

  init {
    Voip.configure()
  }

  fun attachCaptureContext(ctx: Activity, surfaceView: SurfaceView) {
    captureContext.acquire(ctx, surfaceView)
  }

  fun detachCaptureContext(ctx: Activity) {
    captureContext.release(ctx)
  }

  private class VideoCaptureContext {
    // For case if the activity context was
    // not released before surface view
    private var currentCameraContext: WeakReference<Activity>? = null

    fun acquire(ctx: Activity, surfaceView: SurfaceView) {
      // A surface still held by a live activity is detached before the new one is attached.
      if (currentCameraContext?.get() != null) {
        VideoCapture.SetSurfaceForCamera(null, false, null)
      }

      logt("Attach camera")
      VideoCapture.SetSurfaceForCamera(ctx, false, surfaceView)

      Voip.instance.EnableOutgoingVideo(true)
      currentCameraContext = WeakReference(ctx)
    }

    fun release(ctx: Activity) {
      // Only the activity that acquired last can release, so a late release from an older activity
      // leaves the newer one's video running.
      if (currentCameraContext?.get() == ctx) {
        logt("Detach camera")
        VideoCapture.SetSurfaceForCamera(null, false, null)

        Voip.instance.EnableOutgoingVideo(false)
        currentCameraContext = null
      }
    }
  }
}
