/*
 * Blurs each bitmap Glide loads by calling the Blur singleton, which picks one of three blur paths
 * from the radius and the downscale factor. equals, hashCode and the disk cache key all depend on
 * both values, so Glide keeps apart results that were made with different settings.
 */
package com.lanlarel.android.utils.glide.transformations

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import com.lanlarel.android.utils.blur.Blur
import java.nio.ByteBuffer
import java.security.MessageDigest

class BlurTransformation(private val blurRadius: Float,
                         private val downscaleFactor: Float = 1f) : BitmapTransformation() {

    companion object {

        /**
         * Uses the CHARSET inherited from Glide's Key, so the bytes stay the same from one run to
         * the next.
         */
        private val ID_BYTES: ByteArray = (BlurTransformation::class.java.name).toByteArray(CHARSET)
    }

    override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Radii above 25 take fastBigBlur, which gets only the bitmap. The factor matters only at
        // 25 or below: for example, radius 10 with factor 0.5 goes to fastBlur.
        return if (blurRadius > 25f) {
            Blur.getInstance().fastBigBlur(bitmap)
        } else if (downscaleFactor != 1f) {
            Blur.getInstance().fastBlur(bitmap, blurRadius, downscaleFactor)
        } else {
            Blur.getInstance().blur(bitmap, blurRadius)
        }
    }

    override fun equals(other: Any?) =
        other is BlurTransformation && blurRadius == other.blurRadius &&
            downscaleFactor == other.downscaleFactor

    override fun hashCode() =
        Util.hashCode(BlurTransformation::class.java.name.hashCode(),
            Util.hashCode(blurRadius, Util.hashCode(downscaleFactor)))

    /**
     * The disk cache key is the class name bytes followed by the radius and the downscale factor as
     * big-endian float bytes, so each radius and factor pair gets its own key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Eight bytes hold the two 4-byte floats.
        val radiusData = ByteBuffer.allocate(8).putFloat(blurRadius).putFloat(downscaleFactor).array();
        messageDigest.update(radiusData)
    }
}
