/*
 * Runs a one-to-one video call with a single friend, taking the friend, the call direction and an
 * accept flag from the launching intent. The call moves through three chat modes (calling,
 * connecting, videochat), and each assignment of chatMode swaps the layout and changes audio.
 * Socket and call-session events arrive through onAction, which moves the mode forward or closes
 * the chat. Render windows are attached in onStart, and an outgoing call is then requested over
 * the socket and closes itself if unanswered; onStop resets every state field and calls closeChat.
 * While the keyboard is open, the text-chat views are lifted above it and the call buttons are
 * hidden.
 */
package com.lanlarel.android.ui.activity.videochat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.Gravity
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.adapters.MasksListAdapter
import com.lanlarel.android.adapters.VideochatMessagesAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.BaseBody
import com.lanlarel.android.api.requests.CrslRequest
import com.lanlarel.android.api.requests.VideoChatCallBody
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.VideochatMessage
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.utils.CameraHelper
import com.lanlarel.android.utils.KeyboardHeightObserver
import com.lanlarel.android.utils.KeyboardHeightProvider
import com.lanlarel.android.utils.Mask
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.animateGone
import com.lanlarel.android.utils.animateShow
import com.lanlarel.android.utils.createIntent
import com.lanlarel.android.utils.getErrorString
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.logd
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.show
import com.lanlarel.android.utils.toast
import com.lanlarel.android.views.InAppNotification
import com.lanlarel.android.views.OneSideFadeRecyclerView
import com.lanlarel.android.voip.Voip

import kotlin.properties.Delegates

import kotlinx.coroutines.delay

import org.webrtc.videoengine.RenderView

import ru.pelraro.voip2.Types
import ru.pelraro.voip2.Voip2

/**
 * The state setters below read lateinit views, so assigning chatMode, callType or audioIsEnabled
 * before setContentView in onCreate throws UninitializedPropertyAccessException.
 */
class DirectCallActivity : BaseCallActivity() {

    /**
     * Null while no render windows are attached; setupRenderingViews and removeRenderingViews use
     * it as the marker for whether both surfaces exist.
     */
    private var renderingSurface: TextureView? = null
    private var renderingSurfaceThumb: TextureView? = null

    internal val messagesAdapter = VideochatMessagesAdapter()
    internal val masksAdapter = MasksListAdapter()

    private lateinit var friend: User
    private var isAcceptedFromNotification = false

    @Volatile
    internal var isConnected = false
        private set

    /**
     * OUTCOMING means this activity places the call; INCOMING is used when the intent carries no
     * type and is what onStop resets to.
     */
    enum class CallType {
        OUTCOMING, INCOMING
    }

    /**
     * The chatMode setter maps each value to one layout function.
     */
    enum class ChatMode {
        CALLING,
        CONNECTING,
        VIDEOCHAT
    }

    // State properties
    internal var isAccepted by Delegates.observable(false) { _, _, new ->
        if (new) {
            // Only a change to true acts: accept is hidden and decline is centred with no end
            // margin; setting false changes nothing.
            btnAccept.gone()
            btnDecline.updateLayoutParams<FrameLayout.LayoutParams> { gravity = Gravity.CENTER_HORIZONTAL; marginEnd = 0 }
        }
    }

    /**
     * Setting the speaker flag swaps the icon and mutes or unmutes playback at once, in any chat
     * mode; showVideochatLayout also reads it to decide whether to unmute.
     */
    internal var audioIsEnabled = true
        set(isEnabled) {
            field = isEnabled
            btnSpeaker.setSrcId(if (isEnabled) R.drawable.ic_speaker_on else R.drawable.ic_speaker_off)
            Voip.getInstance().SetDeviceMute(Types.DeviceType.AudioPlayback, !isEnabled)
        }

    /**
     * Every assignment sends the mode's effect string to the render window of renderingSurface, so
     * it is set only after setupRenderingViews in onStart.
     */
    private var blurMode = BlurMode.OFF
        set(mode) {
            field = mode
            Voip.getInstance().WindowSetPostRenderEffectParams(renderingSurface, mode.value)
        }

    /**
     * The setter runs its layout function on every assignment, even when the value is unchanged,
     * so reassigning CALLING mutes playback again.
     */
    internal var chatMode = ChatMode.CALLING
        set(mode) {
            field = mode
            when (mode) {
                ChatMode.CALLING -> showCallingLayout()
                ChatMode.CONNECTING -> showConnectingLayout()
                ChatMode.VIDEOCHAT -> showVideochatLayout()
            }
        }

    /**
     * Assigned in onCreate after the views exist and reset to INCOMING in onStop; the value also
     * decides whether onStart places a call and whether the auto-close runnable fires.
     */
    private var callType = CallType.OUTCOMING
        set(type) {
            field = type
            when (type) {
                CallType.OUTCOMING -> {
                    btnAccept.animateGone()
                    btnDecline.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = 0 }
                    connectingState.setText(R.string.calling)
                }
                CallType.INCOMING -> {
                    btnAccept.animateShow()
                    // For an incoming call, decline's end margin widens the container and accept's
                    // start margin puts it 58dp from decline's start, side by side.
                    btnDecline.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = VideoChatViewsCreator.dp58 }
                    btnAccept.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginStart = VideoChatViewsCreator.dp58 }
                    connectingState.setText(R.string.dating_incoming_call)
                }
            }
        }

    /**
     * Opening lifts the message list by dp6 and swaps the text chat and mask button for the mask
     * list; closing reverses it, both over 150 ms.
     */
    internal var isMasksPickerOpened = false
        set(mode) {
            field = mode
            if (mode) {
                rvMessages.animate().translationY(-dp6.toFloat()).setDuration(150L).start()
                textChatLayout.animateGone()
                btnMasks.animateGone()
                rvMasks.animateShow()
            } else {
                rvMasks.animateGone()
                btnMasks.animateShow()
                textChatLayout.animateShow()
                rvMessages.animate().translationY(0f).setDuration(150L).start()
            }
        }

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Registered only between onResume and onPause, so keyboard changes while paused are not seen.
     */
    private val keyboardObserver = object : KeyboardHeightObserver {

        // Lazy so the views are read at the first keyboard event, after they exist; NONE skips
        // synchronisation and so relies on reads from a single thread.
        private val keyboardAnchorViews by lazy(LazyThreadSafetyMode.NONE) {
            arrayOf(textChatLayout, btnMasks)
        }

        override fun onKeyboardHeightChanged(keyboardHeight: Int, orientation: Int) {
            // A positive height lifts the anchors by exactly that much, e.g. an 800 px keyboard
            // gives translationY -800; zero restores them, re-hides the system bars and drops
            // focus from the text field.
            if (keyboardHeight > 0) {
                callBtnsContainer.animateGone()
                keyboardAnchorViews.forEach {
                    it.translationY = -keyboardHeight.toFloat()
                }
            } else {
                callBtnsContainer.animateShow()
                keyboardAnchorViews.forEach {
                    it.translationY = 0f
                }
                hideSystemUI()
                currentFocus?.clearFocus()
            }
        }
    }

    /**
     * Posts to the main looper, so the auto-close check runs on the UI thread.
     */
    private val autoCLoseHandler = Handler(Looper.getMainLooper())

    /**
     * Closes only an outgoing call still short of videochat; an incoming call or a connected chat
     * is left open. onStop removes any pending run.
     */
    private val autoCLoseRunnable = Runnable {
        if (callType == CallType.OUTCOMING && chatMode != ChatMode.VIDEOCHAT)
            closeChat()
    }

    // Views
    internal lateinit var root: FrameLayout
    internal lateinit var videoFrame: FrameLayout
    internal lateinit var videoFrameThumb: FrameLayout
    internal lateinit var cameraSurface: SurfaceView
    internal lateinit var partnerName: TextView
    internal lateinit var connectingState: TextView
    internal lateinit var callBtnsContainer: FrameLayout
    internal lateinit var btnSpeaker: ImageView
    internal lateinit var btnAccept: ImageView
    internal lateinit var btnDecline: ImageView
    internal lateinit var textChatLayout: FrameLayout
    internal lateinit var partnerAvatar: ImageView
    internal lateinit var rvMessages: OneSideFadeRecyclerView
    internal lateinit var partnerLayout: FrameLayout
    internal lateinit var rvMasks: RecyclerView
    internal lateinit var btnMasks: ImageView
    internal lateinit var btnSendMessage: ImageView
    internal lateinit var etMessage: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            // ADJUST_NOTHING keeps the window from resizing for the keyboard; the offset is
            // applied by keyboardObserver instead.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // friend is read straight into a lateinit field; partnerName, loadFriendAvatar and
        // closeChat all dereference it.
        friend = intent.getParcelableExtra("friend")
        // A missing type extra means INCOMING, though intent() always puts one.
        val type = if (intent.hasExtra("type")) {
            intent.getSerializableExtra("type") as CallType
        } else {
            CallType.INCOMING
        }
        isAcceptedFromNotification = intent.getBooleanExtra("is_accepted", false)
        setContentView(VideoChatViewsCreator.createForDirect(this))

        // Posting defers the automatic accept click until the button is attached, so the accept
        // handler sees built views when launched with is_accepted.
        btnAccept.post {
            if (isAcceptedFromNotification) btnAccept.callOnClick()
        }
        // chatMode is set before callType, so the calling layout is in place before the accept and
        // decline buttons are arranged.
        chatMode = ChatMode.CALLING
        callType = type

        keyboardHeightProvider = KeyboardHeightProvider(this)
        // start is posted to videoFrame so it runs once the view is attached.
        videoFrame.post { keyboardHeightProvider.start() }

        partnerName.text = friend.name
        loadFriendAvatar()
    }

    /**
     * Uses the own account or the friend as author and takes the large URL of the first photo, so
     * that user needs at least one photo.
     */
    fun sendMessageToAdapter(text: String, isOwn: Boolean) {
        val user = if (isOwn) CrslAccountManager.get() else friend
        val avatar = user.photos[0].largeUrl
        val message = VideochatMessage(System.currentTimeMillis(), text, avatar)
        messagesAdapter += message
        if (messagesAdapter.itemCount > 0)
            rvMessages.smoothScrollToPosition(messagesAdapter.itemCount)
    }

    // Handlers of the views built in VideoChatViewsCreator.createForDirect; their bodies are the
    // Direct* pieces.
    internal fun onDeclineClick() = DirectCloseChatClick(this)(btnDecline)
    internal fun onAcceptClick() = DirectAcceptClick(this)(btnAccept)
    internal fun onMessageTextChanged(s: Editable?) { if (s != null) DirectMessageTintWatcher(this).afterTextChanged(s) }
    internal fun sendMessage() = DirectSendMessageClick(this)(btnSendMessage)
    internal fun onSpeakerClick() = DirectToggleAudioClick(this)(btnSpeaker)
    internal fun onMasksClick() = DirectMasksClick(this)(btnMasks)
    internal fun onMaskClick(adapter: MasksListAdapter, mask: Mask, position: Int) =
        DirectMaskClick(adapter, this)(mask, position)

    override fun onAction(action: String, vararg params: Any?) {
        when (action) {
            "videochat_started" -> {
                chatMode = ChatMode.VIDEOCHAT
                isConnected = false
            }

            "videochat_call" -> {
                // params[1] must be a Throwable; its message goes through getErrorString, and a
                // null message falls back to the generic error string.
                toast((params[1] as Throwable).message?.let { getErrorString(it) } ?: getString(R.string.error))
                finish()
            }

            "videochat_write" -> sendMessageToAdapter(params[0] as String, false)

            "videochat_reset" -> {
                isConnected = false
                closeChat()
            }

            "videochat_rejected" -> {
                isConnected = false
                closeChat()
            }

            "socket_event_socket_close" -> closeChat()

            "session_event_call_connected" -> {
                // An outgoing call always sends videochat_start once connected; an incoming call
                // sends it only if it had reached CONNECTING.
                isConnected = true
                App.Consts.applicationHandler.post {
                    logd("============================ CALL CONNECTED: callType: $callType, chatMode: $chatMode ============================")
                }
                if (callType == CallType.OUTCOMING) {
                    Socket.get().send("videochat_start", BaseBody(CrslAccountManager.token()))
                } else if (callType == CallType.INCOMING) {
                    if (chatMode == ChatMode.CONNECTING) {
                        Socket.get().send("videochat_start", BaseBody(CrslAccountManager.token()))
                    }
                }
            }

            "session_event_incoming_invite" -> acceptCall()
            "dating_match_friended" -> InAppNotification.show(this, InAppNotification.Type.MATCH, friend)
            "user_loaded" -> {
                friend = params[0] as User
                loadFriendAvatar()
            }
        }
    }

    private fun loadFriendAvatar() {
        partnerAvatar.loadAvatarCircle(friend.photos, Photo.Size.LARGE)
    }

    /**
     * Sends videochat_reset only from CONNECTING, then declines the call by friend id and
     * finishes; it can run twice, since finishing leads to onStop, which calls it again.
     */
    internal fun closeChat() {
        isConnected = false
        if (chatMode == ChatMode.CONNECTING)
            Socket.get().send(CrslRequest("videochat_reset", BaseBody(CrslAccountManager.token())))
        Voip.getInstance().CallDecline(friend.id.toString(), false)
        finish()
    }

    override fun onStart() {
        super.onStart()
        CameraHelper.attachCaptureContext(this, cameraSurface)
        isOpened = true

        // Playback stays muted until showVideochatLayout unmutes it.
        Voip.getInstance().SetDeviceMute(Types.DeviceType.AudioPlayback, true)

        setupRenderingViews()
        if (callType == CallType.OUTCOMING) startCallingFriend()
        // Set last so the effect applies to the surface just created.
        blurMode = BlurMode.SOFT
    }

    override fun onStop() {
        super.onStop()
        CameraHelper.detachCaptureContext(this)
        autoCLoseHandler.removeCallbacks(autoCLoseRunnable)
        isAcceptedFromNotification = false
        isOpened = false
        isConnected = false
        // Assigning CALLING also runs showCallingLayout, muting playback.
        chatMode = ChatMode.CALLING
        // Resetting to INCOMING keeps a later onStart from placing another call.
        callType = CallType.INCOMING
        // Clears any mask loaded during the call.
        Voip.getInstance().LoadMask(null)
        removeRenderingViews()
        closeChat()
    }

    /**
     * Face detection is switched on every time, but surfaces are only built when none exist.
     */
    private fun setupRenderingViews() {
        Voip.getInstance().SetAlwaysDetectFacePresence(true)
        if (renderingSurface != null) return
        try {
            renderingSurface = RenderView(this, true).also {
                it?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Layout passes before measurement are ignored; the listener removes
                        // itself after the first measured pass.
                        if (it == null || it.measuredWidth <= 0 || it.measuredHeight <= 0) {
                            return
                        }
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        var height = it.height
                        var width = it.width
                        // The height-to-width ratio is rounded to a whole number, e.g. 1920/1080 =
                        // 1.78 becomes 2:1 and 1080/1920 = 0.56 becomes 1:1; both surfaces report
                        // through the same call, so whichever lays out last sets the ratio.
                        var ratio = height.toDouble() / width
                        ratio = Math.rint(ratio)
                        Voip.getInstance().SetCallAspectRatio(ratio.toInt(), 1)
                    }
                })
            }
            renderingSurfaceThumb = RenderView(this, true).also {
                it?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (it == null || it.measuredWidth <= 0 || it.measuredHeight <= 0) {
                            return
                        }
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        var height = it.height
                        var width = it.width
                        var ratio = height.toDouble() / width
                        ratio = Math.rint(ratio)
                        Voip.getInstance().SetCallAspectRatio(ratio.toInt(), 1)
                    }
                })
            }

            videoFrame.addView(renderingSurface)
            videoFrameThumb.addView(renderingSurfaceThumb)
            // The main window disables the local preview; the thumbnail shows only the local
            // preview, in selfie mode.
            val windowSettings = Voip2.WindowSettings().apply {
                _layoutParams[0]._layoutType = 0
                _previewDisable = true
            }
            val thumbSettings = Voip2.WindowSettings().apply {
                _layoutParams[0]._layoutType = 1
                _previewSolo = true
                _previewSelfieMode = true
            }
            Voip.getInstance().WindowAdd(renderingSurface, windowSettings)
            Voip.getInstance().WindowAdd(renderingSurfaceThumb, thumbSettings)

            // Reached only when no VoipException was thrown above.
            registerClickForKeyboard()
        } catch (ex: Voip2.VoipException) {
            ex.printStackTrace()
        }
    }

    /**
     * Unregisters both windows from Voip before detaching the views, then nulls them so
     * setupRenderingViews can rebuild.
     */
    private fun removeRenderingViews() {
        if (renderingSurface != null) {
            Voip.getInstance().WindowRemove(renderingSurface)
            Voip.getInstance().WindowRemove(renderingSurfaceThumb)
            videoFrame.removeView(renderingSurface)
            videoFrameThumb.removeView(renderingSurfaceThumb)
            renderingSurface = null
            renderingSurfaceThumb = null
        }
    }

    private fun registerClickForKeyboard() {
        val childCount = root.childCount
        for (i in 0 until childCount) {
            // Every direct child of root except an EditText hides the keyboard on touch; returning
            // false lets the touch continue to the child.
            root.getChildAt(i).apply { if (this !is EditText) setOnTouchListener { _, _ -> hideKeyboard(); false } }
        }
    }

    private fun startCallingFriend() {
        chatMode = ChatMode.CALLING
        // An unanswered outgoing call closes itself after AUTO_CLOSE_DELAY (see autoCLoseRunnable).
        autoCLoseHandler.postDelayed(autoCLoseRunnable, AUTO_CLOSE_DELAY)
        // The call request is sent 500 ms later from a UI coroutine.
        launchUI {
            delay(500L)
            Socket.get().send(CrslRequest("videochat_call", VideoChatCallBody(CrslAccountManager.token(), friend.id)))
        }
    }

    private fun acceptCall() {
        logd("CALLS", "ACCEPT CALL for user: ${friend.id}")
        // Outgoing audio stays off until showVideochatLayout enables it.
        Voip.getInstance().EnableOutgoingAudio(false)
        Voip.getInstance().CallAccept(friend.id.toString())
    }

    // =============================================================================================
    // LAYOUTS
    // =============================================================================================

    private fun showCallingLayout() {
        Voip.getInstance().SetDeviceMute(Types.DeviceType.AudioPlayback, true)
        textChatLayout.gone()
        partnerLayout.show()
        connectingState.text = getString(R.string.calling)
    }

    private fun showConnectingLayout() {
        textChatLayout.gone()
        partnerLayout.show()
        connectingState.text = getString(R.string.connecting)
    }

    private fun showVideochatLayout() {
        // Removes the blur, enables outgoing audio and unmutes playback only when the speaker is
        // on.
        blurMode = BlurMode.OFF
        Voip.getInstance().EnableOutgoingAudio(true)
        if (audioIsEnabled) {
            Voip.getInstance().SetDeviceMute(Types.DeviceType.AudioPlayback, false)
        }
        partnerLayout.gone()
        textChatLayout.show()
    }

    // =============================================================================================
    // UTILS
    // =============================================================================================

    private fun hideSystemUI() {
        // Immersive sticky mode; reapplied on window focus and when the keyboard closes.
        window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider.setKeyboardHeightObserver(keyboardObserver)
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        isAcceptedFromNotification = false
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Stops the provider started in onCreate.
        keyboardHeightProvider.close()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemUI()
    }

    /**
     * Each value is the parameter string passed as-is to WindowSetPostRenderEffectParams.
     */
    private enum class BlurMode(val value: String) {
        INTENSIVE("effect=255;saturation=255;blur=255"),
        SOFT("effect=255;saturation=255;blur=150"),
        OFF("effect=0;saturation=255;blur=255")
    }

    companion object {
        @JvmField
        @Volatile
        var isOpened = false

        private val dp6 = Screen.dp(6)
        private const val AUTO_CLOSE_DELAY = 30_000L

        /**
         * A null type is stored as INCOMING.
         */
        fun intent(
            context: Context, user: User?,
            type: CallType? = CallType.INCOMING, isAccepted: Boolean = false, isFromNotification: Boolean = false, bundle: Bundle? = null): Intent {
            return context.createIntent(DirectCallActivity::class.java,
                "friend" to user,
                "type" to (type ?: CallType.INCOMING),
                "is_accepted" to isAccepted,
                "is_from_notification" to isFromNotification,
                "call_bundle" to bundle)
        }
    }
}
