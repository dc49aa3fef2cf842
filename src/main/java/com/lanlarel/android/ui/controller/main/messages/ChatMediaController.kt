/*
 * Lets the user take a photo, record a video or pick one from the gallery, then sends the result
 * to the chat. initializeViews takes the first id from CameraController's list and adds a
 * TextureView. The listener on that view opens the camera only once the surface exists. Shutter
 * actions then shoot on that camera or drive a MediaRecorder on it. Gallery results are copied
 * into a new local file. Every path ends in picked, which stores thumb and video and shows the
 * preview and send button. Camera and recorder are released when the surface or the view is
 * destroyed.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanlarel.android.R
import com.lanlarel.android.telegram.camera.CameraController
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.FileUtils
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.load
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.show
import com.lanlarel.android.views.CrslShutterButton
import java.io.File

/**
 * The story attach screen over the chat: the camera preview with the shutter (a tap takes a photo,
 * holding records a video) and a gallery button. The picked photo, or a video's first frame, is
 * previewed; send hands it to the chat (attachPicked) and closes.
 */
@Suppress("DEPRECATION")
class ChatMediaController(bundle: Bundle? = null) : BaseController(bundle) {

    /**
     * The send button casts targetController to ChatController, so sending needs the controller to
     * be built through this constructor.
     */
    constructor(controller: ChatController) : this() {
        targetController = controller
    }

    override val contentResId: Int = R.layout.controller_chat_media

    /**
     * Stays 0 without a camera. Otherwise it is replaced by the first listed id, and that list
     * puts back-facing cameras first.
     */
    private var cameraId = 0
    private var camera: Camera? = null
    private var recorder: MediaRecorder? = null
    /**
     * picked sets thumb before it shows the send button, which is what lets send use thumb!!.
     * video stays null for a photo.
     */
    private var thumb: File? = null
    private var video: File? = null

    override fun initializeViews() {
        val shutter = containerView.findViewById<CrslShutterButton>(R.id.btnShutter)
        // Without a camera only the gallery is left.
        CameraController.getInstance().cameraIds.firstOrNull()?.let { id ->
            cameraId = id
            containerView.findViewById<FrameLayout>(R.id.flMainCameraContainer)
                .addView(TextureView(activity!!).apply { surfaceTextureListener = PreviewListener() })
        } ?: shutter.gone()

        shutter.actionListener = object : CrslShutterButton.ActionListener {
            override fun onTakePicture() = takePicture()
            override fun onStartRecordVideo() = startRecording(shutter)
            override fun onFinishRecordVideo() = finishRecording()
        }
        containerView.findViewById<View>(R.id.btnGallery).onClickWithLock { openGallery() }
        containerView.findViewById<View>(R.id.btnSend).onClickWithLock {
            (targetController as ChatController).attachPicked(thumb!!, video)
            popThisController()
        }
    }

    override fun onCreateActions() {}

    private inner class PreviewListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            // Opening here, rather than in initializeViews, guarantees the preview has a surface
            // to render into.
            camera = Camera.open(cameraId).apply {
                setPreviewTexture(texture)
                startPreview()
            }
        }

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            releaseCamera()
            // Returning true lets the TextureView release the texture once the camera has let go
            // of it.
            return true
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    private fun takePicture() {
        camera?.takePicture(null, null) { data, cam ->
            cam.startPreview()
            picked(FileUtils.getNewPhotoFile().apply { writeBytes(data) }, null)
        }
    }

    private fun startRecording(shutter: CrslShutterButton) {
        val camera = camera ?: return
        val file = FileUtils.getNewMovieFile()
        // MediaRecorder can only use the camera after unlock. finishRecording locks it back.
        camera.unlock()
        recorder = MediaRecorder().apply {
            setCamera(camera)
            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setVideoSource(MediaRecorder.VideoSource.CAMERA)
            setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH))
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        video = file
        shutter.recordingStarted()
    }

    private fun finishRecording() {
        val recorder = recorder ?: return
        // stop throws RuntimeException when no valid data was recorded, for example after a very
        // short hold. The recorder is still released, but video is cleared and nothing is picked.
        val stopped = try {
            recorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        recorder.release()
        this.recorder = null
        camera?.lock()
        // A successful recording goes through pickedVideo so that it gets a preview image.
        if (stopped) pickedVideo(video!!) else video = null
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        // Nothing happens when no app can handle the intent. Otherwise the result is registered
        // under GALLERY_REQUEST and comes back to onActivityResult.
        intent.resolveActivity(activity!!.packageManager)?.let {
            registerForActivityResult(GALLERY_REQUEST)
            activity!!.startActivityForResult(intent, GALLERY_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode != GALLERY_REQUEST || resultCode != Activity.RESULT_OK || uri == null) return

        val resolver = activity!!.contentResolver
        // Only a MIME type starting with "video/" counts as video. "video/mp4" gets a movie file,
        // while an unknown or null type is treated as a photo.
        val isVideo = resolver.getType(uri)?.startsWith("video/") == true
        val file = if (isVideo) FileUtils.getNewMovieFile() else FileUtils.getNewPhotoFile()
        // The content is copied into a local file so that preview and send work with File objects,
        // not the uri.
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        if (isVideo) pickedVideo(file) else picked(file, null)
    }

    /** The video's first frame becomes its preview. */
    private fun pickedVideo(file: File) {
        val frame = MediaMetadataRetriever().run {
            setDataSource(file.absolutePath)
            // also releases the retriever right after reading and keeps the frame as the result.
            frameAtTime.also { release() }
        }
        val thumb = FileUtils.getNewPhotoFile()
        // The frame is saved as a JPEG at quality 90. That file serves as both the preview and the
        // thumb handed to the chat.
        thumb.outputStream().use { frame!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        picked(thumb, file)
    }

    private fun picked(thumb: File, video: File?) {
        // Each pick replaces the previous one. A photo sets video to null, so send then passes no
        // video.
        this.thumb = thumb
        this.video = video
        containerView.findViewById<ImageView>(R.id.ivPhotoPreview).apply {
            show()
            load(thumb)
        }
        containerView.findViewById<View>(R.id.btnSend).show()
    }

    private fun releaseCamera() {
        // The recorder is released before the camera it was using.
        recorder?.release()
        recorder = null
        camera?.release()
        camera = null
    }

    override fun onDestroyView(view: View) {
        // Released before super so that the camera is not left open once the view is gone.
        releaseCamera()
        super.onDestroyView(view)
    }

    companion object {
        private const val GALLERY_REQUEST = 1002
    }
}
