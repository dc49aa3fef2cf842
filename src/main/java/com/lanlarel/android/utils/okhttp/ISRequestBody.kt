/*
 * Streams the content behind a URI as an OkHttp request body and posts upload progress through
 * NotificationCenter after each chunk. writeTo copies the content into the sink in chunks and
 * flushes each one. After each chunk it reports the fraction sent so far, tagged with the
 * UploadId. contentLength returns -1, which tells OkHttp the length is unknown.
 */
package com.lanlarel.android.utils.okhttp

import android.content.ContentResolver
import android.net.Uri
import com.lanlarel.android.utils.NotificationCenter
import kotlin.io.use
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class ISRequestBody private constructor(
    private val mediaType: MediaType,
    private val contentResolver: ContentResolver,
    private val uri: Uri,
    private val uploadId: Int
) : RequestBody() {

    /** The form the uploads call: the media type of the attachment and the upload's id. */
    constructor(mediaType: MediaType?, contentResolver: ContentResolver, uri: Uri, uploadId: UploadId) :
            this(mediaType!!, contentResolver, uri, uploadId.unbox_impl())

    private companion object {}

    override fun contentType(): MediaType {
        return mediaType
    }

    override fun writeTo(sink: BufferedSink) {
        // Throws NullPointerException when the resolver returns no stream for the URI.
        val stream = contentResolver.openInputStream(uri)!!
        // The descriptor's length is the total when it is positive; otherwise the total falls back
        // to available(), which is only an estimate of the bytes readable without blocking.
        val total = contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }?.takeIf { it > 0 }
            ?: stream.available().toLong()
        var uploaded = 0L
        val source = stream.source()
        source.use { source ->
            do {
                // A read may return fewer than 4096 bytes; only the count actually read is added
                // to the running total.
                val read = source.read(sink.buffer, 4096L)
                if (read == -1L) break
                uploaded += read
                sink.flush()
                // The value is a fraction, not a percentage: after 4096 of 1,000,000 bytes it is
                // 0.004096.
                NotificationCenter.postNotificationName(
                    NotificationCenter.uploadProgress,
                    UploadId(uploadId),
                    (uploaded.toFloat() / total)
                )
            } while (read != -1L)
        }
    }

    override fun contentLength(): Long {
        return -1
    }
}
