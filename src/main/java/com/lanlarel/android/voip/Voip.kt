/*
 * Holds one shared Voip2 engine, built with the application context when the object is first
 * accessed. configure applies fixed call settings: outgoing audio and video on, loudspeaker on, a
 * 9:8 aspect ratio, and a chosen video capture device.
 */
package com.lanlarel.android.voip

import com.lanlarel.android.utils.appCtx
import ru.pelraro.voip2.Types.DeviceType
import ru.pelraro.voip2.Voip2

object Voip {

    val instance = Voip2.Create(appCtx, null, null, null, null)

    /**
     * Renamed on the JVM because the instance property already compiles to a getInstance getter.
     */
    @JvmName("instanceCompat")
    fun getInstance() = instance

    fun configure() {
        instance.apply {
            EnableOutgoingAudio(true)
            EnableOutgoingVideo(true)
            SetLoudspeakerMode(true)
            DisableVideoShutdownOnLowBandwidth()
            SetCodecStatisticsResetTimeoutSec(3)
            SetAlwaysDetectFacePresence(false)
            SetCallAspectRatio(9, 8)
            // Second capture device if there is one, otherwise the first
            (0 until GetDevicesNumber(DeviceType.VideoCapturing))
                    .map { GetDevice(DeviceType.VideoCapturing, it) }
                    .takeIf { it.isNotEmpty() }?.let {
                        // For example, three devices select index 1, and a single device selects
                        // index 0.
                        SetDevice(DeviceType.VideoCapturing, it[minOf(1, it.size - 1)]._devName)
                    }
        }
    }

}
