package com.lanlarel.android.telegram.camera

import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread

/**
 * Looks the device's cameras up once, off the main thread, so the story screen can open one at
 * once. The callback of initCamera runs on the main thread when the lookup is done.
 */
@Suppress("DEPRECATION")
class CameraController private constructor() {

    @Volatile
    var isCameraInitied = false
        private set

    /** Camera ids, the back-facing ones first. */
    @Volatile
    var cameraIds: List<Int> = emptyList()
        private set

    fun initCamera(onInitied: Runnable?) {
        thread(isDaemon = true, name = "camera-init") {
            if (!isCameraInitied) {
                val info = Camera.CameraInfo()
                cameraIds = (0 until Camera.getNumberOfCameras()).sortedBy {
                    Camera.getCameraInfo(it, info)
                    info.facing != Camera.CameraInfo.CAMERA_FACING_BACK
                }
                isCameraInitied = true
            }
            if (onInitied != null) Handler(Looper.getMainLooper()).post(onInitied)
        }
    }

    companion object {
        private val instance = CameraController()

        @JvmStatic
        fun getInstance() = instance
    }
}
