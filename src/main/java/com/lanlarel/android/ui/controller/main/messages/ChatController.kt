/*
 * Drives a one-to-one chat screen. It resolves the partner from the arguments or a cache, sends
 * socket requests for history, messages, read receipts and match extensions, and reacts to the
 * NotificationCenter events that carry the replies. The partner must be known before loadData
 * runs. Inside loadData, findDialog has to come before setMode, because assigning mode immediately
 * redraws the views from the dialog. History arrives in pages of 50 that are prepended to
 * MessagesAdapter, while live messages are appended at its end. Picked or captured media goes
 * through NetworkHelper uploads, whose completion sends the media id as a chat message.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseAdapter
import com.lanlarel.android.adapters.base.DataChangedListener
import com.lanlarel.android.api.events.FriendedReason
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.ChatHistoryBody
import com.lanlarel.android.api.requests.ChatReadBody
import com.lanlarel.android.api.requests.ChatWriteBody
import com.lanlarel.android.api.requests.DatingMatchExtendBody
import com.lanlarel.android.api.requests.GetUserProfileBody
import com.lanlarel.android.api.responses.ChatHistoryResponse
import com.lanlarel.android.data.ChatMessage
import com.lanlarel.android.data.ChatTutorialData
import com.lanlarel.android.data.Match
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.dialogs.Dialog
import com.lanlarel.android.data.messages.AbsMessageEntry
import com.lanlarel.android.data.messages.MatchMessageEntry
import com.lanlarel.android.data.messages.StepperMessageEntry
import com.lanlarel.android.ui.activity.billing.BillingActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.CenteredImageSpan
import com.lanlarel.android.utils.FileUtils
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.UserChatItemDecoration
import com.lanlarel.android.utils.ViewsCreator
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.utils.messages.MessagesHelper
import com.lanlarel.android.utils.okhttp.NetworkHelper
import com.lanlarel.android.utils.okhttp.UploadId
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.internalStartActivity
import com.lanlarel.android.utils.loge
import com.lanlarel.android.utils.showAlert
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.setWhiteStatusBarIcons
import com.lanlarel.android.utils.toast
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.updatePadding
import com.lanlarel.android.utils.setMargin
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.disableGrayscale
import com.lanlarel.android.utils.enableGrayscale
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.show
import com.lanlarel.android.utils.hide
import com.lanlarel.android.utils.disableWithAlpha
import com.lanlarel.android.utils.enableWithAlpha
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.launchPool
import com.lanlarel.android.views.InAppNotification
import java.io.File
import kotlinx.android.synthetic.main.controller_chat.*
import kotlinx.coroutines.delay

class ChatController(bundle: Bundle? = null) : BaseController(bundle) {
    /**
     * Events this controller subscribes to; each id listed here has its own branch in
     * didReceivedNotification.
     */
    override val onCreateEvents: IntArray = intArrayOf(NotificationCenter.userProfileReceived,
        NotificationCenter.chatHistoryLoaded,
        NotificationCenter.newMessage,
        NotificationCenter.uploadProgress,
        NotificationCenter.uploadSuccess,
        NotificationCenter.uploadFailure,

        NotificationCenter.datingMatchExtended,
        NotificationCenter.datingUnlocked,
        NotificationCenter.datingFriended,

        NotificationCenter.needExtendMatch,
        NotificationCenter.chatRemoved)

    override val contentResId: Int = R.layout.controller_chat

    /**
     * Set from the user cache, the "friend" argument or a userProfileReceived reply; several
     * methods read it without checking, so they must run after one of these.
     */
    internal lateinit var partner: User
    private lateinit var textWatcher: TextWatcher

    /**
     * Falls back to the "friend_id" argument, and to -1 when that is absent too, so it can be used
     * before the profile has loaded.
     */
    private fun getPartnerId()
        = if (::partner.isInitialized) partner.id else args.getLong("friend_id", -1)

    /**
     * LOCKED and UNLOCKED are live matches told apart by dialog.isUnlocked, MATCHED is a friend
     * dialog, and EXPIRED covers everything else.
     */
    enum class Mode { LOCKED, UNLOCKED, MATCHED, EXPIRED }
    private lateinit var dialog: Dialog
    /**
     * Every assignment, even of the same value, reruns configureViewsForMode, so dialog and the
     * views must already exist before mode is set.
     */
    internal var mode: Mode = Mode.LOCKED
            set(value) {
                field = value
                configureViewsForMode()
            }

    /**
     * Paging flags: isLoading blocks a second history request while one is pending, and isLastPage
     * stops paging once a page returned fewer than 50 messages.
     */
    internal var isLastPage = false
    internal var isLoading = false
    /**
     * Built on first use because createAttachPickerActions reads activity!!, which the lazy
     * delegate defers until the picker is first shown.
     */
    private val attachPickerActions by lazy(LazyThreadSafetyMode.NONE) { createAttachPickerActions() }
    internal val messagesAdapter = MessagesAdapter()
    /**
     * Path of the temp file handed to the camera; onActivityResult reads it back because a capture
     * with EXTRA_OUTPUT leaves the image in that file rather than in the result intent.
     */
    private var currentPhotoPath = ""

    /**
     * Values are read by position: for the first three events values[0] is a success flag and
     * values[1] the payload, while the dating events pass the match or the user id first.
     */
    override fun didReceivedNotification(id: Int, vararg values: Any?) {
        when (id) {
            NotificationCenter.userProfileReceived -> {
                if (values[0] as Boolean) {
                    partner = values[1] as User
                    // The partner is only known now, so the whole load sequence starts from here
                    // when the chat was opened by id alone.
                    loadData()
                } else {
                    // Without a partner no request here can be built, so a failed profile fetch
                    // ends the activity.
                    toast(R.string.error)
                    activity?.finish()
                }
            }

            NotificationCenter.chatHistoryLoaded -> {
                if (values[0] as Boolean) {
                    setMessagesList((values[1] as ChatHistoryResponse).messages)
                } else {
                    // On failure only the loading flag is cleared, so the next scroll to the top
                    // can retry the same offset.
                    isLoading = false
                }
            }

            NotificationCenter.newMessage -> {
                if (values[0] as Boolean) {
                    appendMessage(values[1] as ChatMessage)
                } else {
                    loge(message = "Failed to send message: ${values[1] as String}")
                }
            }

            NotificationCenter.uploadProgress -> {
                uploadIds.contains(values[0] as UploadId)
            }
            NotificationCenter.uploadSuccess -> {
                uploadIds.contains(values[0] as UploadId)
            }
            NotificationCenter.uploadFailure -> {
                uploadIds.contains(values[0] as UploadId)
            }

            NotificationCenter.datingMatchExtended -> {
                val match = values[0] as Match
                // Only the open partner's match counts; the initialization check also covers an
                // extension that arrives before the profile.
                if (::partner.isInitialized && match.user?.id == partner.id) {
                    // The new start and end replace the old ones, the adapter is emptied and
                    // isLastPage is reset, so loadMessages starts again from offset 0 and the
                    // pages are processed against the updated dialog.
                    dialog = dialog.copy(started = match.started!!, ended = match.ended!!)
                    mode = Mode.LOCKED
                    messagesAdapter.clear()
                    isLastPage = false
                    loadMessages()
                }
            }
            NotificationCenter.datingUnlocked -> {
                val userId = values[0] as Long
                if (::partner.isInitialized && userId == partner.id) {
                    dialog = dialog.copy(isUnlocked = true)
                    mode = Mode.UNLOCKED
                    // The toast shows at once and the in-app banner half a second later; the
                    // banner needs the partner in DialogsHelper.userCache, which the !! asserts.
                    launchUI {
                        toast(R.string.chat_text_chat_is_open, Toast.LENGTH_LONG)

                        delay(500)

                        InAppNotification.show(activity!!, InAppNotification.Type.CHAT_OPEN,
                            DialogsHelper.userCache[partner.id]!!)
                    }
                }
            }
            NotificationCenter.datingFriended -> {
                val userId = values[0] as Long
                if (::partner.isInitialized && userId == partner.id) {
                    val reason = values[1] as FriendedReason
                    // Other friending reasons leave mode and dialog untouched here.
                    if (reason == FriendedReason.VIDEO_MESSAGES) {
                        dialog = dialog.copy(isUnlocked = true)
                        mode = Mode.MATCHED
                        InAppNotification.show(activity!!, InAppNotification.Type.MATCH,
                            DialogsHelper.userCache[userId]!!)
                    }
                }
            }

            NotificationCenter.needExtendMatch -> {
                // The extension request goes out only for accounts with the rocket boost; every
                // other account is sent to billing instead.
                if (CrslAccountManager.get().isHasRocketBoost) {
                    Socket.get().send("dating_match_extend",
                        DatingMatchExtendBody(CrslAccountManager.token(), getPartnerId()))
                } else {
                    activity!!.internalStartActivity(BillingActivity::class.java)
                }
            }

            NotificationCenter.chatRemoved -> {
                val chatId = values[0] as Long
                // getPartnerId is used so that a removal can close the screen even before the
                // profile has arrived.
                if (chatId == getPartnerId()) activity?.finish()
            }
        }
    }

    internal fun openMediaViewer(path: String) {
        hideKeyboard()

        openController(MediaViewerController.create(path))
    }

    internal fun checkAndSendMessage() {
        // Blank input, including whitespace only, sends nothing and leaves the field as it is;
        // otherwise the trimmed text is sent and the field is cleared.
        if (etMessage.text.isNullOrBlank()) return

        sendMessage(etMessage.text.trim().toString())
        etMessage.setText(null)
    }

    /**
     * Both senders use the same chat_write event; sendMedia passes only the uploaded media id and
     * no text.
     */
    private fun sendMessage(text: String) = Socket.get().send("chat_write",
        ChatWriteBody(CrslAccountManager.token(), partner.id, text))

    private fun sendMedia(mediaId: String) = Socket.get().send("chat_write",
        ChatWriteBody(CrslAccountManager.token(), partner.id, mediaId = mediaId))

    /**
     * findDialog fills dialog, setMode then redraws the views from it, fillPartnerData sets the
     * toolbar, and loadMessages asks for the first page.
     */
    private fun loadData() {
        if (!::partner.isInitialized) return

        findDialog()
        setMode()
        fillPartnerData()
        loadMessages()
    }

    internal fun loadMessages() {
        // The adapter item count doubles as the offset: with 120 entries shown, the request asks
        // for 50 items starting at 120.
        isLoading = true

        Socket.get().send("chat_history",
            ChatHistoryBody(CrslAccountManager.token(), partner.id, 50, messagesAdapter.itemCount))
    }

    /**
     * Called for each history page; MessagesHelper builds the entries from the current mode,
     * partner and dialog, and they are prepended because older pages sit above what is already
     * shown.
     */
    private fun setMessagesList(list: List<ChatMessage>) {
        isLoading = false

        val processed = MessagesHelper.processMessages(mode, partner, dialog, list)
        messagesAdapter.addToStart(processed)

        // The raw list size is what counts: a page of 30 messages is under 50, so no further page
        // is requested, while exactly 50 keeps paging on.
        if (list.size < 50) isLastPage = true

        // A read receipt goes out only when the newest processed entry of this page is from the
        // partner.
        if (processed.lastOrNull()?.isMy == false)
            sendRead()
    }

    private fun appendMessage(message: ChatMessage) {
        if (!::partner.isInitialized) return
        // Messages from other chats are ignored; own messages pass whatever their sender field
        // holds.
        if (message.isMy || message.from == partner.id) {
            // When the list is empty or starts with a stepper or match entry, the whole adapter is
            // replaced by this message's entries, and processMessage gets no previous entry.
            if (messagesAdapter.itemCount == 0 || messagesAdapter[0] is StepperMessageEntry || messagesAdapter[0] is MatchMessageEntry) {
                messagesAdapter.setNewData(MessagesHelper.processMessage(null, message))
                if (!message.isMy)
                    sendRead()
                return
            }

            // Otherwise MessagesHelper builds entries from the current last entry and the new
            // message, and the adapter swaps that last entry for the result.
            messagesAdapter.appendMessage(MessagesHelper.processMessage(
                messagesAdapter.data.lastOrNull(), message))

            if (!message.isMy)
                sendRead()
        }
    }

    /**
     * Returns as soon as launchPool is called; the send itself runs inside that launch.
     */
    private fun sendRead() = launchPool {
        Socket.get().send("chat_read", ChatReadBody(CrslAccountManager.token(), partner.id))
    }

    private fun fillPartnerData() {
        ivPartnerAvatar.loadAvatarCircle(partner.photos, Photo.Size.SMALL)

        // The verified icon is a CenteredImageSpan over a second no-break space, so it cannot wrap
        // apart from the name. For "Ann" the text becomes five characters and the span covers
        // index 4 to 5.
        tvToolbarTitle.text = with(SpannableStringBuilder()) {
            append(partner.name)
            if (partner.isVerified) {
                append("\u00A0")
                val span = CenteredImageSpan(App.Consts.applicationContext, R.drawable.ic_verified_profile, 0, 0)
                val start = length
                append("\u00A0")
                setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SpannedString(this)
        }
    }

    /**
     * Friends win over live matches, and live matches over expired ones, when an id is in more
     * than one map. With no cached dialog at all this throws, so the dialog lists must be cached
     * before loadData runs.
     */
    private fun findDialog() {
        dialog = when {
            DialogsHelper.friendsDialogs.containsKey(partner.id) -> DialogsHelper.friendsDialogs[partner.id]
            DialogsHelper.actualMatchDialogs.containsKey(partner.id) -> DialogsHelper.actualMatchDialogs[partner.id]
            DialogsHelper.expiredMatchDialogs.containsKey(partner.id) -> DialogsHelper.expiredMatchDialogs[partner.id]
            else -> throw IllegalArgumentException("Don't have a cached dialog version!")
        }!!
    }

    private fun setMode() {
        // Follows findDialog's lookup order, but any partner outside the friends and live maps
        // becomes EXPIRED.
        mode = when {
            DialogsHelper.friendsDialogs.containsKey(partner.id) -> Mode.MATCHED
            DialogsHelper.actualMatchDialogs.containsKey(partner.id) ->
                if (DialogsHelper.actualMatchDialogs[partner.id]!!.isUnlocked)
                    Mode.UNLOCKED
                else Mode.LOCKED
            else -> Mode.EXPIRED
        }
        // Once the pair is matched, the stored tutorial markers for this partner are dropped.
        if (mode == Mode.MATCHED) {
            Prefs.Tutorial.removeChatTutorialDataForUser(partner.id)
        }
    }

    private fun configureViewsForMode() {
        // Every mode change starts from a cleared input and a zero margin; each branch then sets
        // the toolbar background, avatar grayscale, button visibility and subtitle for its mode.
        etMessage.setText(null)

        val view = llInputContainer.layoutParams as ViewGroup.MarginLayoutParams
        view.setMargin(0)

        when (mode) {
            Mode.LOCKED -> {
                toolbar.setBackgroundId(R.drawable.bg_chat_status_bar_shadow)
                ivPartnerAvatar.disableGrayscale()

                btnVideochat.gone()
                llInputContainer.show()

                (llInputContainer.layoutParams as ViewGroup.MarginLayoutParams).setMargin(Screen.dp(12))
                btnStory.disableWithAlpha()
                btnStory.gone()

                // Live matches show the remaining time from dialog on the avatar and in the
                // subtitle; MATCHED and EXPIRED set it to 0.
                ivPartnerAvatar.timeRemain = dialog.timeRemain
                tvToolbarSubtitle.text = getString(R.string.chat_start_expired, dialog.formattedTimeRemain)
            }

            Mode.UNLOCKED -> {
                toolbar.setBackgroundId(R.drawable.bg_chat_status_bar_shadow)
                ivPartnerAvatar.disableGrayscale()

                btnVideochat.show()
                btnVideochat.enableWithAlpha()
                llInputContainer.show()

                (llInputContainer.layoutParams as ViewGroup.MarginLayoutParams).setMargin(0)
                btnStory.enableWithAlpha()
                btnStory.show()

                ivPartnerAvatar.timeRemain = dialog.timeRemain
                tvToolbarSubtitle.text = getString(R.string.chat_start_expired, dialog.formattedTimeRemain)
            }

            Mode.MATCHED -> {
                toolbar.setBackgroundId(R.drawable.bg_chat_status_bar_shadow)
                ivPartnerAvatar.disableGrayscale()

                btnVideochat.show()
                llInputContainer.show()
                btnVideochat.enableWithAlpha()
                btnStory.show()

                ivPartnerAvatar.timeRemain = 0
                tvToolbarSubtitle.text = getString(R.string.chat_subtitle_expired)
            }
            // EXPIRED removes the input container entirely, so no message can be typed.
            Mode.EXPIRED -> {
                toolbar.setBackgroundId(R.drawable.bg_chat_top_gradient)
                ivPartnerAvatar.enableGrayscale()

                btnVideochat.hide()
                llInputContainer.gone()

                ivPartnerAvatar.timeRemain = 0
                tvToolbarSubtitle.text = getString(R.string.chat_expired_subtitle,
                    dialog.expiredString)
            }
        }
    }

    /**
     * Runs after each adapter data change while LOCKED. Its tutorial branches go through
     * isCanShowTutorial, which records a type as shown the first time it returns true.
     */
    internal fun showStepper() {
        if (mode == Mode.LOCKED && messagesAdapter.itemCount > 0) {
            // Once the partner has written, the input tooltip is shown once per partner.
            if (!messagesAdapter.data.all { it.isMy }) {
                if (!isCanShowTutorial(ChatTutorialData.Type.INPUT)) return
                ViewsCreator.Chat.showInputTooltip(activity!!, llInputContainer)
            } else {
                // Only own messages so far: the video chat and story buttons are shown but
                // disabled. On the first visit the BOTH_1 marker is recorded, and a posted block
                // repeats the margin and disable steps after layout.
                val view = llInputContainer.layoutParams as ViewGroup.MarginLayoutParams
                view.setMargin(0)
                btnVideochat.show()
                btnVideochat.disableWithAlpha()

                btnStory.show()
                btnStory.disableWithAlpha()

                if (isCanShowTutorial(ChatTutorialData.Type.BOTH_1))
                    btnStory.post {
                        (llInputContainer.layoutParams as ViewGroup.MarginLayoutParams).setMargin(0)
                        btnVideochat.disableWithAlpha()
                    }
            }
        } else if (mode == Mode.UNLOCKED) {
            // UNLOCKED shows the story and video chat tooltip once per partner; MATCHED and
            // EXPIRED show nothing here.
            if (!isCanShowTutorial(ChatTutorialData.Type.BOTH_2)) return
            ViewsCreator.Chat.showStoryAndVideochatTooltip(activity!!, mode,
                toolbar, btnVideochat, llInputContainer, btnStory)
        }
    }

    /**
     * Ids returned by each upload this controller started; the upload events check membership
     * against this list.
     */
    private val uploadIds = arrayListOf<UploadId>()

    // Marks the tutorial as shown for this partner when it has not been shown yet
    private fun isCanShowTutorial(type: ChatTutorialData.Type): Boolean {
        // ChatTutorialData pairs the partner id with a type, so each type is tracked per partner;
        // after the add, the set is assigned back to Prefs.
        val data = ChatTutorialData(partner.id, type)
        val set = Prefs.Tutorial.chatTutorialUsers
        return (!set.contains(data))
            .also {
                if (it) {
                    set.add(data)
                    Prefs.Tutorial.chatTutorialUsers = set
                }
            }
    }

    /**
     * Returns false once partner is set from the cache or from the "friend" argument. For an id
     * that is not cached it requests the chat list and the profile and returns true, and loadData
     * then runs from the userProfileReceived handler.
     */
    private fun isUserEmpty(): Boolean {
        if (getPartnerId() > 0) {
            DialogsHelper.userCache[getPartnerId()]?.let {
                partner = it
                return false
            }

            // Not cached: no chat_list came in this process yet (a chat opened from a push). Its
            // reply is handled first and caches the dialog that loadData() looks up.
            Socket.get().send("chat_list")
            Socket.get().send("user_profile",
                GetUserProfileBody(CrslAccountManager.token(), getPartnerId()))
        } else if (args.containsKey("friend")) {
            partner = args.getParcelable("friend")!!
            return false
        }
        return true
    }

    override fun onCreateActions() {
        // Set before the first load so the stepper also reacts to the first history page.
        messagesAdapter.changedListener = (DataChangedListener {
            if (mode == Mode.LOCKED) showStepper()
        })

        if (!isUserEmpty()) loadData()
    }

    override fun initializeViews() {
        activity?.setWhiteStatusBarIcons()

        toolbar.run {
            // The toolbar grows and is padded by the status bar height, so its content sits below
            // the status bar.
            layoutParams = layoutParams.apply { height += Screen.statusBarHeight }
            updatePadding(top = Screen.statusBarHeight)
            elevation = 3f
            onClickWithLock {
                // Tapping the toolbar of an expired chat opens nothing.
                if (mode == Mode.EXPIRED) return@onClickWithLock

                openController(UserDetailsController.create(partner))
            }
        }

        ivPartnerAvatar.setTimeColor(Color.WHITE)

        btnBack.onClickWithLock {
            activity!!.onBackPressed()
        }
        btnVideochat.onClickWithLock {
            // Video chat is blocked in EXPIRED and LOCKED; when randomVideochat returns false, the
            // billing screen opens.
            if (mode == Mode.EXPIRED || mode == Mode.LOCKED) return@onClickWithLock
            if (!randomVideochat(activity!!)) {
                activity!!.internalStartActivity(BillingActivity::class.java)
            }
        }

        // stackFromEnd keeps short lists pinned to the bottom, where the newest message is.
        val messagesLayoutManager = LinearLayoutManager(activity).apply { stackFromEnd = true }
        recycler.run {
            setHasFixedSize(true)
            layoutManager = messagesLayoutManager
            itemAnimator = null
            addItemDecoration(UserChatItemDecoration())
            adapter = messagesAdapter

            addOnScrollListener(MessagesScrollListener(this@ChatController, messagesLayoutManager))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val firstVisiblePosition = messagesLayoutManager.findFirstCompletelyVisibleItemPosition()
                        // Loads only when scrolling has stopped, no request is in flight, more
                        // pages remain, and the oldest row (position 0) is fully visible.
                        if (!isLoading && !isLastPage && firstVisiblePosition == 0) {
                            loadMessages()
                        }
                    }
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Every visible ChatMessageHolder gets the scroll delta for its media view;
                    // other holder types are skipped by the safe cast.
                    val last = messagesLayoutManager.findLastVisibleItemPosition()
                    val first = messagesLayoutManager.findFirstVisibleItemPosition()
                    for (i in first..last) {
                        val holder = recyclerView.findViewHolderForAdapterPosition(i) as? ChatMessageHolder
                        holder?.media?.onScroll(dy)
                    }
                }
            })

            messagesAdapter.setClickListener(AttachmentClickListener(this@ChatController))
        }

        etMessage.run {
            // Kept in a field so onDestroyView can remove this same instance.
            textWatcher = AfterTextChangedWatcher(this@ChatController)
            addTextChangedListener(textWatcher)
            setText(null)
        }

        btnStory.onClickWithLock(AttachClickListener(this))
        btnSendMessage.onClickWithLock(SendOrPickClickListener(this))
    }

    override fun onDestroyView(view: View) {
        // messagesAdapter is a controller field, so the watcher is removed and the adapter
        // detached to keep neither bound to the discarded view.
        etMessage.removeTextChangedListener(textWatcher)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = null

        super.onDestroyView(view)
    }

    internal fun attachPicked(thumb: File, video: File?) {
        // A video upload sends the thumbnail along with the video; without a video, the thumbnail
        // file itself is uploaded as an image.
        if (video != null) {
            val thumbUri = Uri.fromFile(thumb)
            val videoUri = Uri.fromFile(video)
            uploadVideo(thumbUri, videoUri)
        } else {
            uploadImage(Uri.fromFile(thumb))
        }
    }

    /**
     * Runs the action inside launchUI with no other step before it.
     */
    private fun requestPermissionsAndAction(action: () -> Unit) = launchUI { action() }

    internal fun openStoryAttachController() {
        requestPermissionsAndAction(OpenStoryAttachAction(this))
    }

    internal fun pickImage() {
        requestPermissionsAndAction(PickImageAction(this))
    }

    internal fun showPhotoPicker() {
        showAlert(titleId = R.string.photo_picker_title) {
            // Item 0 opens the camera and falls back to the gallery when no camera app resolves;
            // item 1 opens the gallery.
            setAdapter(attachPickerActions) { _, which ->
                when (which) {
                    /* open camera */    0 -> if (openCamera(activity!!) == null) openGallery(activity!!)
                    /* open gallery */   1 -> openGallery(activity!!)
                }
            }
        }
    }

    // Returns null when no camera app can handle the capture intent
    private fun openCamera(activity: Activity): Unit? {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(activity.packageManager) == null) return null

        try {
            // The full-size shot goes to a temp file exposed through FileProvider. Any failure
            // here shows an error toast and still returns Unit, so the gallery fallback does not
            // run.
            val file = FileUtils.getTempPhotoFile()
            currentPhotoPath = file.absolutePath

            val photoUri = FileProvider.getUriForFile(activity,
                "com.lanlarel.android.fileprovider", file)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

            registerForActivityResult(CAMERA_REQUEST)
            activity.startActivityForResult(takePictureIntent, CAMERA_REQUEST)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.toast(activity.getString(R.string.error))
        }
        return Unit
    }

    /**
     * Like openCamera, returns null when no app handles the content picker.
     */
    private fun openGallery(activity: Activity): Unit? = Intent().let { intent ->
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.resolveActivity(activity.packageManager)?.let {
            registerForActivityResult(GALLERY_REQUEST)
            activity.startActivityForResult(intent, GALLERY_REQUEST)
        }
    }

    internal fun createAttachPickerActions() = ArrayAdapter<String>(activity!!,
        R.layout.item_popup_actionsheet_photo).apply {
        add(getString(R.string.action_sheet_photo_camera))
        add(getString(R.string.action_sheet_photo_gallery))
    }

    internal fun uploadImage(uri: Uri?) {
        // Null sources are dropped. The returned upload id is kept, and sendMedia is passed as the
        // completion action, so it receives the uploaded media id.
        if (uri == null) return

        uploadIds.add(NetworkHelper.uploadMedia(uri, type = NetworkHelper.AttachType.IMAGE,
            photoType = NetworkHelper.PhotoType.IMAGE, onCompleteActions = ::sendMedia))
    }

    private fun uploadVideo(photo: Uri, video: Uri) {
        uploadIds.add(NetworkHelper.uploadMedia(video, photo,
            type = NetworkHelper.AttachType.VIDEO, onCompleteActions = ::sendMedia))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks upload nothing.
        if (resultCode != Activity.RESULT_OK) return

        // Camera results come from currentPhotoPath and gallery results from the returned intent's
        // data; any other request code yields null, which uploadImage ignores.
        val source =  when (requestCode) {
            CAMERA_REQUEST  -> Uri.fromFile(File(currentPhotoPath))
            GALLERY_REQUEST -> data?.data
            else -> null
        }

        uploadImage(source)
    }

    /**
     * Each entry's own id is its stable id, so RecyclerView can keep rows matched to entries
     * across updates.
     */
    class MessagesAdapter: BaseAdapter<AbsMessageEntry>() {

        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return data[position].id
        }

        fun appendMessage(messages: List<AbsMessageEntry>) {
            // Replaces the current last entry with the given list. With 10 entries, one is removed
            // and two are added, giving 11; position 9 is notified as changed and position 10 as
            // inserted.
            data.removeAt(data.lastIndex)
            data.addAll(messages)
            notifyItemChanged(data.lastIndex - 1)
            notifyItemInserted(data.lastIndex)
            // The smooth scroll to the end runs when the newest entry is the user's own, or when
            // the row before it was the last fully visible one; otherwise a partner's message
            // leaves the scroll position alone.
            if (!messages.last().isMy && (rv.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() != data.lastIndex - 1) return
            rv.smoothScrollToPosition(data.lastIndex)
        }
    }

    companion object {
        // Request codes for the camera and gallery pickers
        private const val CAMERA_REQUEST = 1000
        private const val GALLERY_REQUEST = 1001

        /**
         * A non-null friend wins and is stored as a parcelable. Otherwise an id other than -1 is
         * stored, and with neither, no controller is made.
         */
        fun create(friendId: Long, friend: User?): ChatController? {
            val bundle: Bundle = when {
                friend != null -> createBundle("friend" to friend)
                friendId != -1L -> createBundle("friend_id" to friendId)
                else -> return null
            }
            return ChatController(bundle)
        }
    }

}
