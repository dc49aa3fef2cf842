/*
 * Runs a three-column RecyclerView grid of profile avatars: a tap offers camera or gallery, the
 * chosen image is cropped and uploaded, and avatars can be reordered by long-press drag. Control
 * passes through NotificationCenter. Activity results arrive as photoPickerResult and are routed
 * by request code to the camera, gallery or crop handlers. A finished crop starts an upload whose
 * id is kept in uploadIds, and photoUploaded adds the photo to the adapter. The photo list is
 * posted as photosChanged after each added upload and each drag step, while
 * photosControllerStateChanged sets or tears down the controller that gates the tap handler.
 */
package com.lanlarel.android.delegates

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.ProfileAvatarsAdapter
import com.lanlarel.android.adapters.holder.avatars.ProfileAvatarHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.ui.base.BaseActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.FileUtils
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.getWeakRef
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.okhttp.NetworkHelper
import com.lanlarel.android.utils.okhttp.UploadId
import com.lanlarel.android.utils.permissions.ensurePermission
import com.lanlarel.android.utils.toActivitySafe
import com.lanlarel.android.utils.toast
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlin.math.ceil

/**
 * Built only through create, and it subscribes to notifications as soon as it is constructed.
 */
class ProfilePhotosDelegate private constructor(view: RecyclerView) :
    NotificationCenter.NotificationCenterDelegate {

    companion object {
        /**
         * Bottom gap under every grid row except the last, taken from Screen.dp(16).
         */
        val AVATAR_BOTTOM_SPACE = Screen.dp(16)

        fun create(view: RecyclerView) = ProfilePhotosDelegate(view)
    }

    /**
     * Held weakly, so getActivity and configureRecycler yield null and do nothing once the view is
     * collected.
     */
    private val recyclerRef = view.getWeakRef()
    /**
     * Initialised before photosAdapter is declared; this works only because the callback reads
     * photosAdapter inside its methods, which run after construction.
     */
    private val itemTouchHelper = createItemTouchHelper()

    val photosAdapter = ProfileAvatarsAdapter()
    /**
     * Absolute path of the camera's temp file, set in openCamera; while it is still empty,
     * processCameraImage does nothing.
     */
    private var currentPhotoPath = ""
    /**
     * Every upload started from a crop; all of them are cancelled together when the controller is
     * hidden.
     */
    private val uploadIds = mutableListOf<UploadId>()

    /**
     * Stays null until photosControllerStateChanged reports true, and a tap does nothing while it
     * is null.
     */
    private var controller: BaseController? = null

    init {
        // These three ids must match the ones removed in handleControllerState, or this instance
        // would keep receiving events after teardown.
        NotificationCenter.addFew(
            this to intArrayOf(
                NotificationCenter.photosControllerStateChanged,
                NotificationCenter.photoPickerResult,
                NotificationCenter.photoUploaded
            )
        )

        configureRecycler()

        // The coroutine asks for CAMERA, then READ_EXTERNAL_STORAGE, then opens the picker on the
        // controller's activity.
        photosAdapter.setClickListener { _, _ ->
            controller?.run {
                launchUI {
                    ensurePermission(Manifest.permission.CAMERA)
                    ensurePermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    showPhotoPicker(activity as FragmentActivity)
                }
            }
        }
    }

    /**
     * args[0] is cast without a check, so a payload of the wrong type throws ClassCastException.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.photoPickerResult -> {
                // The payload is the activity result's request code and data intent; any other
                // request code is ignored.
                val result = args[0] as Pair<Int, Intent?>
                val requestCode = result.first
                val data = result.second
                when (requestCode) {
                    UCrop.REQUEST_CROP -> {
                        processCroppedImage(data)
                    }
                    // Camera request code from openCamera; the intent is unused because the camera
                    // wrote straight to the file at currentPhotoPath.
                    1000 -> {
                        processCameraImage()
                    }
                    // Gallery request code from openGallery.
                    1001 -> {
                        processGalleryImage(data)
                    }
                }
            }
            NotificationCenter.photosControllerStateChanged -> {
                val isVisible = args[0] as Boolean
                handleControllerState(isVisible)
            }
            NotificationCenter.photoUploaded -> {
                val photo = args[0] as Photo
                photosAdapter.addAvatar(photo)
                notifyPhotosChanged()
            }
        }
    }

    /**
     * Posts the adapter's live photo list in its current order.
     */
    fun notifyPhotosChanged() {
        NotificationCenter.postNotificationName(NotificationCenter.photosChanged, photosAdapter.photos)
    }

    /**
     * Source and destination are the same URI, so the crop overwrites the camera's temp file.
     */
    private fun processCameraImage() {
        if (currentPhotoPath.isNotBlank()) {
            val file = File(currentPhotoPath)
            val uri = Uri.fromFile(file)
            startCropping(uri, uri)
        }
    }

    /**
     * The picked content URI is the crop source, and the crop output goes to a new temp file.
     */
    private fun processGalleryImage(data: Intent?) {
        data?.data?.let {
            startCropping(
                it,
                Uri.fromFile(FileUtils.getTempPhotoFile())
            )
        }
    }

    /**
     * A null intent does nothing; a missing crop output makes the !! throw, which is caught and
     * printed, so no upload starts.
     */
    private fun processCroppedImage(data: Intent?) {
        data?.let {
            try {
                val resultUri = UCrop.getOutput(it)!!
                val response = NetworkHelper.uploadMedia(
                    resultUri,
                    type = NetworkHelper.AttachType.IMAGE,
                    photoType = NetworkHelper.PhotoType.PHOTO
                )
                uploadIds.add(response)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null and shows no crop screen when the activity can't be reached; the crop result
     * comes back as UCrop.REQUEST_CROP.
     */
    private fun startCropping(source: Uri, dest: Uri) =
        getActivity()?.let {
            with(UCrop.of(source, dest)) {
                // Output is capped at 1024 by 1024 pixels and saved as JPEG at quality 100, under
                // a circular dimmed overlay.
                withMaxResultSize(1024, 1024)
                withOptions(UCrop.Options().apply {
                    setCompressionFormat(Bitmap.CompressFormat.JPEG)
                    setCompressionQuality(100)
                    setCircleDimmedLayer(true)

                    setStatusBarColor(0xFF9093A3.toInt())
                    setToolbarColor(Color.WHITE)
                    setActiveWidgetColor(0xFF205AF1.toInt())
                    setLogoColor(0xFF205AF1.toInt())
                    setToolbarWidgetColor(0xFF205AF1.toInt())
                    setRootViewBackgroundColor(Color.WHITE)
                    setToolbarTitle(null)
                })

                start(it)
            }
        }

    /**
     * Entry 0 opens the camera, and any other index opens the gallery.
     */
    fun showPhotoPicker(activity: FragmentActivity) {
        val actionArray = arrayOf(
            activity.getString(R.string.photo_picker_camera),
            activity.getString(R.string.photo_picker_gallery)
        )
        val alertDialog = AlertDialog.Builder(activity)
        val arrayAdapter = object :
            ArrayAdapter<String>(activity, R.layout.simple_spinner_dialog_item) {}
        arrayAdapter.addAll(*actionArray)
        alertDialog.apply {
            setAdapter(arrayAdapter) { dialog, id ->
                when (id) {
                    0 -> {
                        openCamera(activity)
                    }
                    else -> {
                        openGallery(activity)
                    }
                }
                dialog.dismiss()
            }
            show()
        }
    }

    fun openCamera(activity: FragmentActivity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, nothing happens and no message is shown.
        intent.resolveActivity(activity.packageManager)
            ?.let {
                try {
                    FileUtils.getTempPhotoFile().let {
                        // The path is stored before launching so processCameraImage can find the
                        // file later; the FileProvider URI lets the camera app write into it.
                        currentPhotoPath = it.absolutePath
                        intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(
                                activity,
                                "com.lanlarel.android.fileprovider",
                                it
                            )
                        )
                        activity.startActivityForResult(intent, 1000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure here, such as creating the temp file or getUriForFile rejecting
                    // the authority, ends in a generic error toast.
                    activity.toast(activity.getString(R.string.error))
                }
            }
    }

    fun openGallery(activity: FragmentActivity) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.resolveActivity(activity.packageManager)?.let {
            activity.startActivityForResult(
                intent,
                1001
            )
        }
    }

    private fun getActivity() = recyclerRef.get()?.context?.toActivitySafe() as? BaseActivity

    /**
     * After false, this instance has unsubscribed, so a later true never reaches it.
     */
    private fun handleControllerState(isVisible: Boolean) {
        if (isVisible) {
            controller = (recyclerRef.get()?.context?.toActivitySafe() as? BaseActivity)
                ?.getTopController()
        } else {
            NotificationCenter.removeFew(
                this to intArrayOf(
                    NotificationCenter.photosControllerStateChanged,
                    NotificationCenter.photoPickerResult,
                    NotificationCenter.photoUploaded
                )
            )
            // The ids are only cancelled here; the list itself is not cleared.
            NetworkHelper.cancelUploadsWithIds(uploadIds)
            controller = null
        }
    }

    fun hasPhotos() = photosAdapter.hasPhotos()
    fun getPhotos() = photosAdapter.photos

    /**
     * The adapter is set last, after the layout, decoration and touch helper are in place.
     */
    private fun configureRecycler() = recyclerRef.get()?.apply {
        setHasFixedSize(true)
        layoutManager = GridLayoutManager(context, 3)

        addItemDecoration(createItemDecoration())
        itemTouchHelper.attachToRecyclerView(this)
        adapter = photosAdapter
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // With 7 items, rows = ceil(7/3) = 3; position 6 is in row 6/3 = 2 = rows - 1 and
                // gets 0, while positions 0 to 5 get AVATAR_BOTTOM_SPACE.
                val itemsCount = state.itemCount
                val currentPosition = parent.getChildAdapterPosition(view)
                // Must match the span count of 3 given to GridLayoutManager in configureRecycler.
                val spanCount = 3
                val rowsCount = ceil(itemsCount / spanCount.toDouble()).toInt()
                outRect.bottom =
                    if (currentPosition / spanCount == rowsCount - 1) 0
                    else AVATAR_BOTTOM_SPACE
            }
        }
    }

    private fun createItemTouchHelper() = ItemTouchHelper(
        object : ItemTouchHelper.Callback() {

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only ProfileAvatarHolder items can be dragged, in all four directions; other
                // holder types get no flags.
                val dragFlags =
                    if (viewHolder is ProfileAvatarHolder)
                        ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                    else 0
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Called once for each slot crossed during a drag, so photosChanged is posted for
                // every intermediate order; dropping onto a non-avatar holder is refused.
                if (target is ProfileAvatarHolder) {
                    photosAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                    (viewHolder as ProfileAvatarHolder).refresh()
                    target.refresh()
                    notifyPhotosChanged()
                    return true
                }
                return false
            }

            // Drag starts on long press; swiping is disabled, which is why onSwiped is empty.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }
        })

}
