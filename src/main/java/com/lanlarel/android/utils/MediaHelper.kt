/*
 * Hands files to the system media scanner so they show up in the gallery, and builds a small
 * framed thumbnail of the newest camera photo. The thumbnail query sorts external images by date
 * taken, newest first, and picks the first row whose path contains "DCIM". That image is scaled to
 * 32dp square, rounded with an 8dp radius and layered under a 2dp white rounded stroke, both
 * layers inset 8dp on every side.
 */
package com.lanlarel.android.utils

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.lanlarel.android.App
import java.io.File

object MediaHelper {

    private val dp32 = Screen.dp(32)
    private val dp8 = Screen.dp(8)

    /**
     * Blank paths are skipped and yield Unit, so no broadcast is sent for them.
     */
    fun saveToGallery(s: String) = s.takeIf { it.isNotBlank() }?.let { saveToGallery(File(it)) } ?: Unit
    fun saveToGallery(file: File) = saveToGallery(Uri.fromFile(file))
    fun saveToGallery(uri: Uri) {
        try {
            val mediaScannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScannerIntent.data = uri
            App.Consts.applicationContext.sendBroadcast(mediaScannerIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the query yields no cursor, no rows, or no row with "DCIM" in its path.
     */
    suspend fun getLatestPhotoThumb(): Drawable? = firePool {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MIME_TYPE
        )
        appCtx.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            null, null, "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        )?.use { cur ->
            if (cur.moveToFirst()) {
                while (true) {
                    val imagePath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                    if (imagePath.contains("DCIM")) {
                        // OPTIONS_RECYCLE_INPUT recycles the full-size decoded bitmap once the
                        // scaled copy exists, so it must not be reused.
                        val thumb = ThumbnailUtils.extractThumbnail(
                            BitmapFactory.decodeFile(imagePath),
                            dp32, dp32,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                        )
                        RoundedBitmapDrawableFactory.create(appCtx.resources, thumb).apply {
                            cornerRadius = dp8.toFloat()
                        }.let {
                            GradientDrawable().apply {
                                cornerRadius = Screen.dp(7).toFloat()
                                setStroke(Screen.dp(2), Color.WHITE)
                            }.let { stroke ->
                                LayerDrawable(arrayOf(it, stroke)).apply {
                                    // Equal insets make the stroke sit exactly over the image
                                    // edge; for example, with 48dp bounds each layer draws in the
                                    // inner 32dp square, matching the thumbnail size.
                                    setLayerInset(0, dp8, dp8, dp8, dp8)
                                    setLayerInset(1, dp8, dp8, dp8, dp8)
                                }
                            }
                        }.let {
                            // Returning out of firePool from inside use still closes the cursor.
                            return@firePool it
                        }
                    }
                    if (!cur.moveToNext()) {
                        break
                    }
                }
            }
        }

        null
    }
}
