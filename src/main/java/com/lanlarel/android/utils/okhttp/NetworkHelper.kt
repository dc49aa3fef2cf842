/*
 * Uploads images, videos and screenshots as multipart POSTs to the media upload URL through one
 * shared OkHttp client, and lets callers cancel them. uploadMedia returns an UploadId at once,
 * then in a UI coroutine builds the request with createBody, runs the call inside fireIO, and
 * reports the outcome through NotificationCenter or, for screenshots, over the Socket. createBody
 * sets the UploadId as the request tag, and the cancel methods find calls by that tag.
 */
package com.lanlarel.android.utils.okhttp

import android.graphics.Bitmap
import android.net.Uri
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.MyUploadScreenshotBody
import com.lanlarel.android.api.requests.VideoChatReportBody
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.Video
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.appCtx
import com.lanlarel.android.utils.cancelSafe
import com.lanlarel.android.utils.fireIO
import com.lanlarel.android.utils.launchUI
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object NetworkHelper : CoroutineScope by GlobalScope {

    /**
     * uploadMedia sends every upload through this client, so its dispatcher's queued and running
     * lists are what the cancel methods search.
     */
    @Volatile private var client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

    /**
     * Cancels every call in the client's dispatcher, not only uploads, then calls cancelSafe on
     * this GlobalScope-backed scope.
     */
    fun cancelAllRequests() {
        client.dispatcher().queuedCalls().forEach { call -> call.cancel() }
        client.dispatcher().runningCalls().forEach { call -> call.cancel() }
        cancelSafe()
    }

    fun cancelUploadWithId(uploadId: UploadId) {
        // A request matches when its tag == uploadId; createBody sets that tag. A call that has
        // already finished is in neither list, so nothing happens for it.
        client.dispatcher().queuedCalls().filter { it.request().tag() == uploadId }.forEach { call -> call.cancel() }
        client.dispatcher().runningCalls().filter { it.request().tag() == uploadId }.forEach { call -> call.cancel() }
    }

    fun cancelUploadsWithIds(uploadIds: List<UploadId>) {
        uploadIds.forEach { uploadId ->
            cancelUploadWithId(uploadId)
        }
    }

    fun uploadMedia(uri: Uri? = null, uriPreview: Uri? = null, screen: Bitmap? = null, reportType: Int = -1, type: AttachType, photoType: PhotoType? = null, onCompleteActions: ((String) -> Unit)? = null): UploadId {
        // The id is the hash of the current time in milliseconds plus 31 times the uri's hash; Int
        // arithmetic wraps on overflow. A null uri adds 0, so the id is just the time hash. Two
        // uploads of the same uri in the same millisecond get the same id, and cancelling one
        // cancels both.
        val uploadId = UploadId(
                System.currentTimeMillis().hashCode() + (uri?.hashCode() ?: 0) * 31)

        launchUI {
            val request = createBody(uri, uriPreview, screen, type, photoType, uploadId)

            try {
                when (type) {
                    AttachType.IMAGE -> {
                        // A null photoType throws here and reaches the catch at the end, which
                        // posts the failure.
                        when (photoType!!) {
                            PhotoType.IMAGE -> {
                                // awaitResult parses the response body into a Photo with
                                // GsonHelper.fromJson. On success, the upload id and the photo are
                                // posted, and the callback gets the photo id.
                                when (val result = fireIO { client.newCall(request).awaitResult<Photo>(GsonHelper::fromJson) }) {
                                    is CallResult.Success<Photo> -> {
                                        NotificationCenter.postNotificationName(NotificationCenter.uploadSuccess, uploadId, result.value)
                                        onCompleteActions?.invoke(result.value.id)
                                    }
                                    is CallResult.Failure -> {
                                        NotificationCenter.postNotificationName(NotificationCenter.uploadFailure, uploadId)
                                        result.exception.printStackTrace()
                                    }
                                }
                            }
                            // Unlike IMAGE, success posts photoUploaded with only the photo, not
                            // the upload id, and onCompleteActions is never called.
                            PhotoType.PHOTO -> {
                                when (val result =
                                        fireIO { client.newCall(request).awaitResult<Photo>(GsonHelper::fromJson) }) {
                                    is CallResult.Success<Photo> -> {
                                        NotificationCenter.postNotificationName(NotificationCenter.photoUploaded, result.value)
                                    }
                                    is CallResult.Failure -> {
                                        NotificationCenter.postNotificationName(NotificationCenter.uploadFailure, uploadId)
                                        result.exception.printStackTrace()
                                    }
                                }
                            }
                            // Screenshots post no success notification and never call
                            // onCompleteActions. A failed response, or a socket that isn't OPEN,
                            // drops the result silently. A reportType of -1 sends it as the user's
                            // own screenshot; any other value sends it as a video chat report.
                            PhotoType.SCREENSHOT -> {
                                val result =
                                        fireIO { client.newCall(request).awaitResult<Photo>(GsonHelper::fromJson) }
                                // Both checks are needed: the photo id exists only on success, and
                                // the socket must be OPEN to send it.
                                if (result is CallResult.Success<Photo> && Socket.state == Socket.State.OPEN) {
                                    if (reportType == -1) {
                                        Socket.get().send("my_upload_screenshot", MyUploadScreenshotBody(CrslAccountManager.token(), result.value.id))
                                    } else {
                                        Socket.get().send("videochat_report", VideoChatReportBody(CrslAccountManager.token(), reportType, result.value.id))
                                    }
                                }
                            }
                        }
                    }

                    AttachType.VIDEO -> {
                        // Same flow as an IMAGE upload, but the response is parsed into a Video.
                        when (val result = fireIO { client.newCall(request).awaitResult<Video>(GsonHelper::fromJson) }) {
                            is CallResult.Success<Video> -> {
                                NotificationCenter.postNotificationName(NotificationCenter.uploadSuccess, uploadId, result.value)
                                onCompleteActions?.invoke(result.value.id)
                            }
                            is CallResult.Failure -> {
                                NotificationCenter.postNotificationName(NotificationCenter.uploadFailure, uploadId)
                                result.exception.printStackTrace()
                            }
                        }
                    }
                }

            } catch (e: Throwable) {
                // Catches anything thrown inside the try, such as the null photoType or an
                // exception from fireIO, and posts it as uploadFailure with the same id.
                NotificationCenter.postNotificationName(NotificationCenter.uploadFailure, uploadId)
                e.printStackTrace()
            }
        }

        // Returned before the coroutine builds or sends the request, so the caller can keep the id
        // to match later notifications or to cancel.
        return uploadId
    }

    /**
     * For IMAGE, a non-null bitmap is sent as an in-memory JPEG named screenshot.jpg. Otherwise
     * the uri's content is streamed through ISRequestBody. VIDEO sends a video part and a
     * thumbnail part. Any other combination of missing arguments throws a NullPointerException
     * from the !! checks.
     */
    private fun createBody(uri: Uri?, uriPreview: Uri?, bitmap: Bitmap?, type: AttachType, type1: PhotoType?, uploadId: UploadId): Request {

        val multipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)

            if (type == AttachType.IMAGE) {

                if (bitmap == null) {
                    // The uri must be non-null and have a last path segment, which becomes the
                    // part's file name.
                    addFormDataPart("data", uri!!.getLastPathSegment()!!, ISRequestBody(type.mediaType, appCtx.contentResolver, uri, uploadId))
                } else {
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    val imageData = stream.toByteArray()
                    // The bitmap is recycled once its bytes are copied, so the caller must not use
                    // it after passing it in.
                    bitmap.recycle()

                    addFormDataPart("data", "screenshot.jpg", RequestBody.create(type.mediaType, imageData))
                }

                // The PhotoType string goes to the server as the "type" field, so type1 is
                // required for images.
                addFormDataPart("type", type1!!.type)
            } else if (type == AttachType.VIDEO) {
                addFormDataPart("video", uri!!.getLastPathSegment()!!, ISRequestBody(type.mediaType, appCtx.contentResolver, uri, uploadId))
                // uriPreview is required for video. The thumbnail part gets
                // UploadId(Int.MIN_VALUE), not the upload's own id.
                addFormDataPart("thumbnail", uriPreview!!.getLastPathSegment()!!, ISRequestBody(AttachType.IMAGE.mediaType, appCtx.contentResolver, uriPreview, UploadId(Int.MIN_VALUE)))
            }

        }.build()

        return Request.Builder().apply {
            // The token is read when the request is built, not when it is sent.
            header("Authorization", "Bearer ${CrslAccountManager.token()}")
            url(Prefs.Global.mediaUploadUrl)
            post(multipartBody)
            // This tag is what cancelUploadWithId compares against.
            tag(uploadId)
        }.build()
    }

    /**
     * Nullable because MediaType.parse returns null for a string it cannot parse.
     */
    enum class AttachType(val mediaType: MediaType?) {
        IMAGE(MediaType.parse("image/jpeg")),
        VIDEO(MediaType.parse("video/mp4"))
    }

    /**
     * Each type string is the value sent in the "type" form field for image uploads.
     */
    enum class PhotoType(val type: String) {
        IMAGE("image"),
        PHOTO("photo"),
        SCREENSHOT("screenshot");
    }
}
