/*
 * Applies a blur to bitmaps through RenderScript's intrinsic blur, using one RenderScript context
 * held in the companion object. `init` must run once before `getInstance`; later calls to `init`
 * do nothing. `blur` overwrites the bitmap it is given. `fastBlur` and `fastBigBlur` shrink the
 * bitmap first so the blur works on fewer pixels, and `fastBigBlur` then scales the result back
 * up.
 */
package com.lanlarel.android.utils.blur

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class Blur private constructor() {

    @Suppress("DEPRECATION")
    companion object {
        private var instance: Blur? = null
        private var renderScript: RenderScript? = null

        /**
         * Only the first call builds the context, and it uses the application context, so the
         * shared RenderScript is not tied to an Activity.
         */
        fun init(context: Context) {
            if (instance != null) {
                return
            }
            instance = Blur()
            renderScript = RenderScript.create(context.applicationContext)
        }

        /**
         * Throws until `init` has run.
         */
        fun getInstance(): Blur = instance ?: throw RuntimeException("Blur not initialized!")
    }

    /**
     * Blurs into a second allocation of the same type and copies it back, so the input bitmap is
     * overwritten and returned. All three RenderScript objects are destroyed on each call. Assumes
     * four 8-bit channels per pixel.
     */
    fun blur(bitmap: Bitmap, radius: Float): Bitmap {
        val bitmapAlloc = Allocation.createFromBitmap(renderScript, bitmap)
        val bitmapAlloc2 = Allocation.createTyped(renderScript, bitmapAlloc.type)
        val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        blurScript.setRadius(radius)
        blurScript.setInput(bitmapAlloc)
        blurScript.forEach(bitmapAlloc2)
        bitmapAlloc2.copyTo(bitmap)
        blurScript.destroy()
        bitmapAlloc2.destroy()
        bitmapAlloc.destroy()
        return bitmap
    }

    /**
     * The result stays at the reduced size: a 200x100 bitmap with scale 0.5 comes back blurred at
     * 100x50.
     */
    fun fastBlur(bitmap: Bitmap, radius: Float, scale: Float): Bitmap {
        // Unscaled bitmaps are returned as they are
        if (scale == 1f) return bitmap
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt(),
            (bitmap.height * scale).toInt(),
            false
        )

        return blur(scaledBitmap, radius)
    }

    fun fastBigBlur(bitmap: Bitmap): Bitmap {
        val scaleRadius = 0.25f
        // 25 is the largest radius the intrinsic blur accepts.
        val blurRadius = 25f
        val up = 4f

        // Truncation can lose pixels on the round trip: a 101-pixel width becomes 25, then 100.
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scaleRadius).toInt(),
            (bitmap.height * scaleRadius).toInt(),
            false
        )

        val blurBitmap = blur(scaledBitmap, blurRadius)

        // Up-scale
        return Bitmap.createScaledBitmap(
            blurBitmap,
            (blurBitmap.width * up).toInt(),
            (blurBitmap.height * up).toInt(),
            false
        )
    }
}
