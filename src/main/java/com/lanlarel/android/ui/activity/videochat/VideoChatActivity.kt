/*
 * Runs a random video-chat screen. It searches for a partner over the socket, connects a call
 * through the Voip engine, counts down the chat time and moves the UI between chat modes. Socket
 * and call events arrive in onAction and mostly write chatMode, whose setter hides the keyboard,
 * restores the controls and runs one show*Layout method; the VIDEOCHAT layout also starts the
 * countdown and a delayed hide of the controls. onStart attaches the camera and rendering
 * surfaces, and onStop tears them down and ends the chat. Like, face-lock and face-presence state
 * each sit in a property whose setter pushes the change to buttons, overlays or the Voip blur
 * effect, while clicks go to small helper objects that receive the activity.
 */
package com.lanlarel.android.ui.activity.videochat

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.lanlarel.android.R
import com.lanlarel.android.adapters.MasksListAdapter
import com.lanlarel.android.adapters.VideochatMessagesAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.VideochatFaceBody
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.VideochatMessage
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.billing.BillingItem
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.utils.Mask
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.ui.controller.billing.BillingController
import com.lanlarel.android.utils.CameraHelper
import com.lanlarel.android.utils.ControllerOpenerHelper
import com.lanlarel.android.utils.KeyboardHeightObserver
import com.lanlarel.android.utils.KeyboardHeightProvider
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.Timer
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.getErrorString
import com.lanlarel.android.utils.hideKeyboard
import com.lanlarel.android.utils.launchPool
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.secToMillis
import com.lanlarel.android.utils.animateGone
import com.lanlarel.android.utils.animateGoneGroup
import com.lanlarel.android.utils.animateShow
import com.lanlarel.android.utils.animateShowGroup
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.hideGroup
import com.lanlarel.android.utils.loadAvatar
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.showGroup
import com.lanlarel.android.utils.visible
import com.lanlarel.android.views.CrslDoubleImageView
import com.lanlarel.android.views.InAppNotification
import com.lanlarel.android.views.OneSideFadeRecyclerView
import com.lanlarel.android.views.TooltipContentLayout
import com.lanlarel.android.views.WaveView
import com.lanlarel.android.voip.Voip

import kotlinx.coroutines.Job

import org.webrtc.videoengine.RenderView

import ru.pelraro.voip2.Types
import ru.pelraro.voip2.Voip2

/**
 * The activity also receives NotificationCenter events. Its lateinit views are read right after
 * setContentView in onCreate, so they have to be filled while createForDating(this) builds the
 * tree; reading one before that throws.
 */
@SuppressLint("RestrictedApi")
class VideoChatActivity : BaseCallActivity(), NotificationCenter.NotificationCenterDelegate {

    //region ================== Views =================

    internal lateinit var cameraSurface: SurfaceView

    internal lateinit var root: FrameLayout
    /**
     * Hosts renderingSurface, the Voip window registered with the local preview disabled.
     */
    internal lateinit var videoFrame: FrameLayout
    /**
     * Hosts renderingSurfaceThumb, the Voip window registered as a solo selfie preview.
     */
    internal lateinit var videoFrameThumb: FrameLayout
    /**
     * Conductor router on routerRoot. It hosts billing controllers and gets back presses and
     * activity results before the activity does.
     */
    private lateinit var router: Router

    internal lateinit var waveView: WaveView

    internal lateinit var userLeaveLayout: FrameLayout
    internal lateinit var partnerLayout: FrameLayout
    internal lateinit var partnerAvatar: ImageView
    internal lateinit var partnerName: TextView

    /**
     * Shown in place of the like button on MATCH, with the partner's small avatar in img1.
     */
    internal lateinit var matchAvatars: CrslDoubleImageView
    /**
     * Visible while partnerFace.isShow is true.
     */
    internal lateinit var partnerFaceContainer: FrameLayout
    /**
     * Visible while myFace.isShow is true.
     */
    internal lateinit var myFaceExistHint: TextView

    internal lateinit var searchLayout: FrameLayout
    internal lateinit var videochatControls: FrameLayout
    internal lateinit var btnCloseChat: ImageView
    /**
     * Shows the connecting or wait text for the CONNECTING and WAIT_ACCEPT modes.
     */
    internal lateinit var connectingState: TextView
    internal lateinit var textChatLayout: FrameLayout
    internal lateinit var etMessage: EditText
    internal lateinit var btnSendMessage: ImageView
    internal lateinit var btnLike: ImageButton
    internal lateinit var btnSkip: ImageButton
    internal lateinit var btnLock: ImageView
    internal lateinit var btnFilter: ImageView
    internal lateinit var btnMasks: ImageView
    internal lateinit var btnSpeaker: ImageView
    internal lateinit var btnReport: ImageView
    internal lateinit var tvTimer: TextView
    /**
     * Add-time prompt; checkTooltipVisibility shows it only in VIDEOCHAT, once time left is at or
     * below MIN_CHAT_TIME.
     */
    internal lateinit var tooltipAddTime: TooltipContentLayout
    internal lateinit var rvMasks: RecyclerView
    /**
     * Lifted 6dp while the masks picker is open in VIDEOCHAT.
     */
    internal lateinit var rvMessages: OneSideFadeRecyclerView
    internal lateinit var tvFind: TextView
    internal lateinit var routerRoot: FrameLayout
    internal lateinit var tutorialContainer: FrameLayout
    internal lateinit var banLayout: LinearLayout

    //endregion

    //region ================== Vars =================

    internal val timeLeftAnimator: ObjectAnimator by lazy { setupAnimator() }

    /**
     * Countdown for the current chat. The old timer is cancelled before a new one is assigned when
     * a chat starts or time is prolonged. It is set to null when it finishes outside VIDEOCHAT.
     */
    private var timer: CountDownTimer? = null
    /**
     * Main-thread handler used only for the delayed controls hide. Its pending callbacks are
     * dropped whenever the mode leaves VIDEOCHAT, and again in onStop.
     */
    private val localHandler = Handler(Looper.getMainLooper())
    /**
     * Set when the Voip call connects; cleared on rejection, on reset and once the video chat
     * starts. It is volatile so a write on one thread is seen on another, since onAction hands
     * some of its work to launchUI.
     */
    @Volatile
    private var isConnected = false
    /**
     * Guards closeChat. It becomes true only after a close with byException, and every later call
     * then returns at once.
     */
    private var isClosing = false
    /**
     * Set by a tap on a render surface and cleared on returning to search. While it is set,
     * closing the keyboard does not bring the controls back.
     */
    internal var isHideOnceKeyboard = false
    /**
     * Remembers whether the last reported keyboard height was positive, so the observer reacts
     * only to the open-to-closed change.
     */
    internal var isKeyboardOpen = false
    /**
     * The setter acts only when the value really changes, so repeated writes from taps or the
     * keyboard observer do not replay the animations.
     */
    internal var controlsVisibility = true
        set(value) {
            if (field != value) {
                field = value
                if (field) {
                    animateShow(controlsList)
                } else {
                    // Hiding the controls also closes an open masks list. checkTooltipVisibility
                    // runs before the fade, so the tooltip follows the mode and time rules.
                    if (rvMasks.isVisible)
                        rvMasks.animateGone()
                    checkTooltipVisibility()
                    animateGone(controlsList)
                }
            }
        }
    /**
     * Unlike controlsVisibility, this setter runs on every write. It picks its branch from the
     * mode current at that moment. In VIDEOCHAT, opening lifts the messages 6dp and hides the text
     * input; in other modes it hides the filter button. Closing reverses the branch for the
     * current mode.
     */
    internal var isMasksPickerOpened = false
        set(value) {
            field = value
            val isVideochat = chatMode == ChatMode.VIDEOCHAT
            if (isMasksPickerOpened) {
                if (isVideochat) {
                    rvMessages.animate().translationY(-dp6.toFloat()).setDuration(150)
                            .start()
                    textChatLayout.animateGone()
                } else {
                    btnFilter.animateGone()
                }
                btnMasks.animateGone()
                rvMasks.animateShow()
            } else {
                rvMasks.animateGone()
                btnMasks.animateShow()
                if (isVideochat) {
                    textChatLayout.animateShow()
                    rvMessages.animate().translationY(0f).setDuration(150).start()
                } else {
                    btnFilter.animateShow()
                }
            }
        }
    /**
     * True from sending videochat_prolonging until the videochat_prolonged reply arrives. While it
     * is true, checkTooltipVisibility leaves the tooltip alone.
     */
    private var isTimeRequesting = false
    /**
     * Milliseconds left, written on each tick; addTime adds the prolonging time to it.
     */
    internal var timeLeft = 0L
    internal var timeAgo = 0L
    /**
     * Partner from the last videochat_found event. Several paths read it with !!, so it has to be
     * set before VIDEOCHAT starts, before a like notification and before an incoming message.
     */
    private var partner: User? = null

    /**
     * Each write passes the mode's value to the Voip post-render effect of renderingSurface. That
     * surface is null until setupRenderingViews has run.
     */
    private var partnerBlurMode: BlurMode = BlurMode.OFF
        set(value) {
            field = value
            Voip.instance.WindowSetPostRenderEffectParams(renderingSurface, value.value)
        }
    /**
     * Same as partnerBlurMode, but for the own preview surface, renderingSurfaceThumb.
     */
    private var myBlurMode: BlurMode = BlurMode.OFF
        set(value) {
            field = value
            Voip.instance.WindowSetPostRenderEffectParams(renderingSurfaceThumb, value.value)
        }

    /**
     * Created in setupRenderingViews and set to null in removeRenderingViews. A non-null value
     * means both Voip windows are registered.
     */
    internal var renderingSurface: TextureView? = null
    internal var renderingSurfaceThumb: TextureView? = null

    /**
     * Speaker choice made by the user; the setter swaps the icon and mutes or unmutes playback.
     * Search and onStart mute playback directly without touching this flag. showVideochatLayout
     * unmutes only while the flag is true.
     */
    internal var isAudioEnabled = true
        set(value) {
            field = value
            if (field) {
                btnSpeaker.setSrcId(R.drawable.ic_speaker_on)
                Voip.instance.SetDeviceMute(Types.DeviceType.AudioPlayback, false)
            } else {
                btnSpeaker.setSrcId(R.drawable.ic_speaker_off)
                Voip.instance.SetDeviceMute(Types.DeviceType.AudioPlayback, true)
            }
        }

    /**
     * Central UI state. Every write, even of the same mode, hides the keyboard, forces the
     * controls visible and reruns the matching show*Layout. Leaving VIDEOCHAT also cancels the
     * pending controls hide. onAction sometimes writes twice in a row, for example PARTNER_FOUND
     * and then CONNECTING, so both layouts run.
     */
    internal var chatMode: ChatMode = ChatMode.SEARCHING
        set(value) {
            field = value
            hideKeyboard()

            if (controlsVisibility.not()) {
                controlsVisibility = true
            }

            if (field != ChatMode.VIDEOCHAT) {
                localHandler.removeCallbacksAndMessages(null)
            }
            when (value) {
                ChatMode.SEARCHING      -> showSearchLayout()
                ChatMode.PARTNER_FOUND  -> showPartnerFoundLayout()
                ChatMode.CONNECTING     -> showConnectingLayout()
                ChatMode.WAIT_ACCEPT    -> showWaitAcceptLayout()
                ChatMode.BAN            -> showBanLayout()
                ChatMode.VIDEOCHAT      -> showVideochatLayout()
                ChatMode.USER_LEAVE     -> showUserLeaveLayout()
            }
        }

    /**
     * Mirrors the like exchange with the partner. MATCH swaps the wave and the like button for the
     * match avatars and returns early, which skips the button styling below. TO_ME shows a
     * notification and then falls through to the styling. The other states only restyle the button
     * and may start a wave animation.
     */
    private var likeState: LikeState = LikeState.NORMAL
        set(new) {
            field = new
            when (new) {
                LikeState.MATCH -> {
                    /** Если собеседник уже в друзьях - то не оповещаем, а просто показываем микс аватаров **/
                    if (partner?.isFriend == false) {
                        InAppNotification.show(this, InAppNotification.Type.MATCH, partner!!)
                    }

                    animateGoneGroup(waveView, btnLike)
                    matchAvatars.img1.loadAvatar(partner!!.photos, Photo.Size.SMALL)
                    matchAvatars.animateShow()
                    return
                }
                LikeState.TO_ME -> {
                    InAppNotification.show(this, InAppNotification.Type.LIKED_ME, partner!!)
                }
                else -> Unit
            }

            btnLike.setBackgroundId(new.bgId)
            btnLike.setSrcId(new.iconId)
            btnLike.setTint(Color.WHITE)
            // The state's isDisable flag decides whether the like button stays clickable.
            btnLike.isEnabled = new.isDisable.not()
            new.waveMode?.let { waveView.startAnimation(it) }
        }

    /**
     * UNLOCKED pins partnerFace to EXIST_FOR_THIS_SESSION. LOCKED restores partnerFace from
     * _partnerFace, the last value the partner reported.
     */
    internal var faceLockState: FaceLockState = FaceLockState.LOCKED
        set(value) {
            field = value
            if (field == FaceLockState.UNLOCKED) {
                btnLock.background = ViewsHelper.videochatControlsRed
                btnLock.setSrcId(R.drawable.ic_lock_open)
                partnerFace = FaceState.EXIST_FOR_THIS_SESSION
            } else {
                btnLock.background = ViewsHelper.videochatControls
                btnLock.setSrcId(R.drawable.ic_lock_close_white)
                partnerFace = _partnerFace
            }
        }

    /**
     * Last presence reported by videochat_face_changed. It is kept even while the lock overrides
     * the visible state, so relocking can restore it.
     */
    private var _partnerFace: FaceState = FaceState.NOT_EXIST
    /**
     * Effective partner face state; writing it sets the partner blur and toggles the face overlay.
     */
    private var partnerFace: FaceState = FaceState.NOT_EXIST
        set(value) {
            field = value
            partnerBlurMode = value.blurMode
            partnerFaceContainer.visible(value.isShow, animate = true)
        }

    /**
     * Own face presence from face_existent. It drives the own-preview blur and the hint, and it is
     * reported to the server while in VIDEOCHAT.
     */
    private var myFace: FaceState = FaceState.EXIST
        set(value) {
            field = value
            myBlurMode = value.blurMode
            myFaceExistHint.visible(value.isShow, animate = true)
        }
    private val isMyFaceExist get() = myFace == FaceState.EXIST

    internal val isTimeAnimating get() = timeLeftAnimator.isRunning

    internal val masksAdapter = MasksListAdapter()
    internal val messagesAdapter = VideochatMessagesAdapter()

    /**
     * Read from prefs once, when the activity is constructed.
     */
    internal val userLocation = Prefs.Global.lastLocation

    internal lateinit var keyboardHeightProvider: KeyboardHeightProvider //Объект-декоратор, который и дает нам все ивенты нашей клавиатуры.

    /**
     * These values are read from prefs when the companion is first initialised, so later pref
     * changes do not reach them in this process.
     */
    companion object {
        /**
         * Chat length in milliseconds. MIN_CHAT_TIME equals it, so the tooltip shows from the
         * first tick: with a 60 s chat, every tick is at or below 60 000 ms. It hides only after
         * prolonging pushes time left above 60 000 ms.
         */
        internal val TIME_VIDEOCHAT = Prefs.Videochat.videochatDuration.secToMillis()
        internal val MIN_CHAT_TIME = TIME_VIDEOCHAT
        /**
         * Kept in seconds, unlike TIME_VIDEOCHAT; addTime converts it with secToMillis.
         */
        private val TIME_PROLONGING = Prefs.Videochat.videochatProlongingDuration

        /**
         * Controls fade this long after a video chat begins.
         */
        private val CONTROLS_HIDE_DELAY = 3L.secToMillis()

        private val dp6 = Screen.dp(6)
        internal val TOOLTIP_MARGIN = Screen.dp(16)

        internal val CONTROLS_TOP_MARGIN = Screen.dp(36)
    }

    /**
     * Views faded together by controlsVisibility. It is lateinit, so it has to be assigned before
     * that setter first changes the value.
     */
    internal lateinit var controlsList: Array<View>

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keyboard starts hidden and never resizes or pans the layout; keyboard height comes
        // from KeyboardHeightProvider instead.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(VideoChatViewsCreator.createForDating(this))

        router = Conductor.attachRouter(this, routerRoot, savedInstanceState)
        // Lets the root controller be popped on back, so the video chat shows again rather than an
        // empty router.
        router.setPopsLastView(true)

        // On first run, only the controls and the tutorial are shown, with a fixed timer text, and
        // the search waits for closeTutorial. Otherwise the mode is set to SEARCHING here, and
        // onStart starts the actual search.
        if (!Prefs.Tutorial.isVideochatTutorialFinish) {
            hideGroup(btnCloseChat, btnSpeaker, tvFind, btnMasks, btnFilter,
                userLeaveLayout, partnerFaceContainer, matchAvatars, videochatControls,
                tooltipAddTime, partnerLayout, banLayout, btnReport, textChatLayout)
            showGroup(videochatControls, tutorialContainer)
            tvTimer.text = "0:59"
        } else {
            chatMode = ChatMode.SEARCHING
        }

        // Registered for the rocket-controller notification; onDestroy removes it.
        NotificationCenter.add(this to NotificationCenter.openRocketController)

        // Created here, started in onStart after layout, and bound to keyboardObserver only
        // between onResume and onPause.
        keyboardHeightProvider = KeyboardHeightProvider(this)
    }


    //region ================== Public =================

    internal fun requestAddTime() {
        // Marks a prolonging request as pending and hides the tooltip. Time is added only when the
        // server answers videochat_prolonged.
        isTimeRequesting = true
        tooltipAddTime.animateGone()
        Socket.get().send("videochat_prolonging")
    }

    /**
     * Restarts the countdown from timeLeft plus the prolonging time. For example, 12 000 ms left
     * and a 30 s prolonging value give a new timer from 42 000 ms. The local val shadows the
     * field, and the first tick then writes the field.
     */
    private fun addTime() {
        isTimeRequesting = false
        val timeLeft = timeLeft + TIME_PROLONGING.secToMillis()
        timer?.cancel()
        timer = Timer.INSTANCE.getTimer(timeLeft, 1000, onTickTimer, onFinishTimer).start()
    }

    /**
     * Adds a bubble stamped with the current time and the first large photo of the sender, either
     * the own account or the partner; each needs at least one photo. It then scrolls to itemCount
     * and reveals the controls so the message is seen.
     */
    internal fun sendMessageToAdapter(text: String, fromMyself: Boolean) {
        val image = if (fromMyself) CrslAccountManager.get().photos[0].largeUrl
        else partner!!.photos[0].largeUrl
        messagesAdapter += VideochatMessage(System.currentTimeMillis(), text, image)
        if (messagesAdapter.itemCount > 0) {
            rvMessages.smoothScrollToPosition(messagesAdapter.itemCount)
        }
        controlsVisibility = true
    }

    /**
     * Sends a like only from NORMAL or TO_ME; other states are ignored. likeState changes only
     * when the server answers with chat_add, chat_created or chat_make_friend.
     */
    internal fun likePartner() {
        if (likeState == LikeState.NORMAL || likeState == LikeState.TO_ME) {
            Socket.get().send("chat_add")
        }
    }

    /**
     * Outside VIDEOCHAT the tooltip is hidden without animation. Inside, it stays as it is while a
     * request is pending. It appears at or below MIN_CHAT_TIME and fades above it. The isVisible
     * checks stop the same animation from replaying on every tick.
     */
    internal fun checkTooltipVisibility() {
        if (chatMode != ChatMode.VIDEOCHAT) {
            tooltipAddTime.gone()
            return
        }
        if (isTimeRequesting) return
        if (tooltipAddTime.isVisible.not() && timeLeft <= MIN_CHAT_TIME) {
            tooltipAddTime.animateShow()
        } else if (tooltipAddTime.isVisible && timeLeft > MIN_CHAT_TIME) {
            tooltipAddTime.animateGone()
        }
    }

    /**
     * Saves tutorial completion, removes the tutorial view from its parent, shows the buttons
     * hidden in onCreate and starts the first search.
     */
    internal fun closeTutorial() {
        Prefs.Tutorial.isVideochatTutorialFinish = true
        tutorialContainer.animateGone()
        (tutorialContainer.parent as ViewGroup).removeView(tutorialContainer)
        animateShowGroup(btnCloseChat, btnSpeaker, btnMasks)
        startFindChat()
    }

    /**
     * byException true closes the screen: any call in progress is declined and the activity
     * finishes. With false, VIDEOCHAT and the pre-chat modes restart the search, while SEARCHING
     * and BAN stop the search and finish either way. The blink animation and the timer are stopped
     * first in every mode.
     */
    internal fun closeChat(byException: Boolean = false) {
        if (isClosing) {
            return
        }
        // Only an exceptional close latches the guard. A normal close leaves it false, so the next
        // chat can close again.
        isClosing = byException
        timeLeftAnimator.cancel()
        timer?.cancel()
        when (chatMode) {
            ChatMode.VIDEOCHAT -> {
                Voip.instance.CallDecline(partner!!.id.toString(), false)

                /** Если мы в видеочате вышли по обычному, то запускаем поиск заново, иначе закрываем активити **/
                if (byException) {
                    finish()
                } else {
                    startFindChat()
                }
            }
            ChatMode.PARTNER_FOUND,
            ChatMode.USER_LEAVE,
            ChatMode.CONNECTING,
            ChatMode.WAIT_ACCEPT -> {
                // Before VIDEOCHAT the Voip call may not be up yet, so declining depends on
                // isConnected. In VIDEOCHAT the call is declined without that check.
                if (isConnected) {
                    partner?.let { Voip.instance.CallDecline(it.id.toString(), false) }
                }
                if (byException) {
                    finish()
                } else {
                    startFindChat()
                }
            }
            ChatMode.SEARCHING -> {
                stopFindChat()
                finish()
            }
            ChatMode.BAN -> {
                stopFindChat()
                finish()
            }
        }
    }

    //endregion


    //region ================== Lifecycle =================


    override fun onStart() {
        super.onStart()

        // Camera capture is attached and playback is muted first; audio is unmuted only when a
        // video chat actually starts.
        CameraHelper.attachCaptureContext(this, cameraSurface)
        Voip.instance.SetDeviceMute(Types.DeviceType.AudioPlayback, true)

        setupRenderingViews()

        // Once the tutorial is done, every start begins a new search, including a return from the
        // background.
        if (Prefs.Tutorial.isVideochatTutorialFinish) {
            startFindChat()
        }

        // Posted so it runs after videoFrame is attached and laid out; only then do immersive mode
        // and keyboard tracking begin.
        videoFrame.post {
            hideSystemUI()
            keyboardHeightProvider.start()
        }
    }

    override fun onStop() {
        // Reverses onStart. closeChat(true) finishes the activity in every mode, unless an earlier
        // exceptional close already set isClosing.
        super.onStop()
        CameraHelper.detachCaptureContext(this)

        removeRenderingViews()

        closeChat(true)
        timer?.cancel()
        localHandler.removeCallbacksAndMessages(null)
        keyboardHeightProvider.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupRenderingViews() {
        // Face detection is switched on at every start, but the surfaces are created only once. An
        // existing surface means they are still registered.
        Voip.instance.SetAlwaysDetectFacePresence(true)
        if (renderingSurface != null) return

        try {
            renderingSurface = RenderView(this, true)
            renderingSurface?.apply {
                // These listeners only remove themselves after the first non-zero layout and do
                // nothing else.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (measuredWidth > 0 && measuredHeight > 0) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
            renderingSurfaceThumb = RenderView(this, true)
            renderingSurfaceThumb?.apply {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (measuredWidth > 0 && measuredHeight > 0) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
            videoFrame.addView(renderingSurface)
            videoFrameThumb.addView(renderingSurfaceThumb)
            // The partner window has the local preview disabled. The thumbnail window shows only
            // the local preview, in selfie mode.
            val windowSettings1 = Voip2.WindowSettings()
            windowSettings1._layoutParams[0]._layoutType = 0
            windowSettings1._previewDisable = true
            val windowSettings2 = Voip2.WindowSettings()
            windowSettings2._layoutParams[0]._layoutType = 1
            windowSettings2._previewSolo = true
            windowSettings2._previewSelfieMode = true

            Voip.instance.WindowAdd(renderingSurface, windowSettings1)
            Voip.instance.WindowAdd(renderingSurfaceThumb, windowSettings2)

            /* Обрабатываем нажатие на экран */
            registerClickForKeyboard()
        } catch (ex: Voip2.VoipException) {
            // Voip errors here are printed and not rethrown.
            ex.printStackTrace()
        }
    }

    /**
     * Unregisters both windows from Voip before detaching the views, then clears the fields so the
     * next onStart creates them again.
     */
    private fun removeRenderingViews() {
        if (this.renderingSurface != null) {
            Voip.instance.WindowRemove(this.renderingSurface)
            Voip.instance.WindowRemove(this.renderingSurfaceThumb)
            this.videoFrame.removeView(this.renderingSurface)
            this.videoFrameThumb.removeView(this.renderingSurfaceThumb)
            this.renderingSurface = null
            this.renderingSurfaceThumb = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerClickForKeyboard() {
        listOf(renderingSurface, renderingSurfaceThumb).forEach {
            it?.setOnTouchListener { view, event ->
                view.performClick()

                if (event.action == MotionEvent.ACTION_DOWN) {
                    isHideOnceKeyboard = true
                    hideKeyboard()
                    if (!controlsVisibility) {
                        controlsVisibility = true
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Resets the lock and the partner face, and declines any connected call with the previous
     * partner. It then clears the partner, switches to SEARCHING and runs StartFindChat on the UI
     * coroutine.
     */
    internal fun startFindChat() {
        faceLockState = FaceLockState.LOCKED
        partnerFace = FaceState.NOT_EXIST

        partner?.let {
            if (isConnected) Voip.instance.CallDecline(it.id.toString(), false)
            partner = null
        }
        chatMode = ChatMode.SEARCHING
        launchUI {
            StartFindChat(this@VideoChatActivity).execute()
        }
    }

    internal fun stopFindChat() {
        Socket.get().send("find_stop")
    }

    /**
     * Accepts with outgoing audio off; showVideochatLayout turns the microphone on.
     */
    private fun acceptCall() {
        Voip.instance.EnableOutgoingAudio(false)
        Voip.instance.CallAccept(partner!!.id.toString())
    }

    /**
     * Runs SendReport on the pool and prints any exception. The returned Job lets the caller wait
     * for it or cancel it.
     */
    internal fun sendReport(reason: Int): Job = launchPool {
        try {
            SendReport(this@VideoChatActivity, reason).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //endregion

    //region ================== Clicks =================

    internal fun onSkipClick() = SkipClick(this).invoke(btnSkip)
    /**
     * Each handler builds a fresh helper bound to this activity and invokes it with the related
     * view, so no helper state lasts between clicks.
     */
    internal fun onLikeClick() = LikeClick(this).invoke(btnLike)
    internal fun onLikeButtonLayout(button: ImageButton) = LikeButtonLayoutListener(button, this).onGlobalLayout()
    internal fun onTimerLayout(timer: TextView) = TimerLayoutListener(timer, this).onGlobalLayout()
    internal fun onAddTimeClick() = AddTimeClick(this).invoke(tooltipAddTime)
    /**
     * Null text is ignored.
     */
    internal fun onMessageTextChanged(text: Editable?) = text?.let { MessageTintWatcher(this).afterTextChanged(it) }
    internal fun sendMessage() = SendMessageClick(this).invoke(btnSendMessage)
    internal fun onFilterClick() = FilterClick(this, this).invoke(btnFilter)
    internal fun onCloseChatClick() = CloseChatClick(this).invoke(btnCloseChat)
    internal fun onSpeakerClick() = ToggleAudioClick(this).invoke(btnSpeaker)
    internal fun onReportClick() = ReportClick(this).invoke(btnReport)
    internal fun onLockClick() = FaceLockToggleClick(this).invoke(btnLock)
    internal fun onMasksClick() = MasksPickerOpenClick(this).invoke(btnMasks)
    internal fun onMaskClick(adapter: MasksListAdapter, mask: Mask, position: Int) = MaskSelectedHandler(adapter, this).invoke(mask, position)
    internal fun onTutorialContinueClick() = CloseTutorialClick(this).invoke(tutorialContainer)

    //endregion

    //region ================== UI =================

    private val searchLayoutGoneViews by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<View>(
            userLeaveLayout,
            videochatControls,
            partnerFaceContainer,
            matchAvatars,
            partnerLayout,
            banLayout
        )
    }
    private val searchLayoutShowViews by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<View>(searchLayout, btnCloseChat, btnSpeaker, tvFind, btnMasks, btnFilter)
    }

    /**
     * Mutes playback and resets the like state. Clearing isHideOnceKeyboard lets the keyboard
     * observer show the controls again in the next chat.
     */
    private fun showSearchLayout() {
        Voip.instance.SetDeviceMute(Types.DeviceType.AudioPlayback, true)
        likeState = LikeState.NORMAL

        animateGone(SearchLayoutGoneViews(this)())
        animateShow(searchLayoutShowViews)
        isHideOnceKeyboard = false
    }

    private val partnerFoundGoneViews by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<View>(searchLayout, connectingState)
    }

    @SuppressLint("SetTextI18n")
    private fun showPartnerFoundLayout() {
        animateGone(partnerFoundGoneViews)
        animateGone(PartnerFoundGoneViews(this)())
        partnerLayout.animateShow()
    }

    /**
     * Only swaps the status text. Visibility stays as the PARTNER_FOUND layout left it, and
     * onAction writes that mode just before this one.
     */
    private fun showConnectingLayout() {
        connectingState.setText(R.string.connecting)
    }

    private fun showWaitAcceptLayout() {
        connectingState.setText(R.string.wait)
    }

    private val banGoneViews by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<View>(connectingState, partnerLayout)
    }

    private fun showBanLayout() {
        animateGone(banGoneViews)
        animateGone(BanGoneViews(this)())
        banLayout.animateShow()
    }

    private val videochatGoneViews by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<ViewGroup>(searchLayout, partnerLayout, userLeaveLayout)
    }

    private val videochatShowViews by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<View>(videochatControls, waveView, btnCloseChat, btnReport, btnSpeaker, btnMasks, tvTimer)
    }

    private fun showVideochatLayout() {
        /** Включаем микрофон **/
        Voip.instance.EnableOutgoingAudio(true)
        // Playback is unmuted only if the user left the speaker on.
        if (isAudioEnabled) Voip.instance.SetDeviceMute(Types.DeviceType.AudioPlayback, false)
        // Friends skip the like exchange: the state jumps to MATCH and the wave stops.
        if (partner?.isFriend == true) {
            likeState = LikeState.MATCH
            waveView.stopAnimation()
        }

        animateGone(VideochatGoneViews(this)())
        animateShow(videochatShowViews)
        animateShow(VideochatShowViews(this)())

        timer?.cancel()
        // Each video chat starts a fresh countdown from TIME_VIDEOCHAT, ticking every 1000 ms.
        timer = Timer.INSTANCE.getTimer(TIME_VIDEOCHAT, 1000, onTickTimer, onFinishTimer).start()

        // If the mode leaves VIDEOCHAT before this runs, the chatMode setter removes the callback.
        localHandler.postDelayed({ controlsVisibility = false }, CONTROLS_HIDE_DELAY)
    }

    private val userLeaveGoneViews by lazy(LazyThreadSafetyMode.NONE) { arrayOf<View>(videochatControls, searchLayout) }

    private fun showUserLeaveLayout() {
        animateGone(UserLeaveGoneViews(this)())
        userLeaveLayout.animateShow()
    }

    /**
     * Coin billing ignores rocketPage; rocket billing passes it through.
     */
    private fun openBillingController(rocketType: BillingItem.Type, rocketPage: RocketPage) {
        openController(when (rocketType) {
            BillingItem.Type.Coin -> BillingController.create(BillingItem.Type.Coin)
            BillingItem.Type.Rocket -> BillingController.create(BillingItem.Type.Rocket, rocketPage)
        })
    }

    internal fun setupAnimator(): ObjectAnimator {
        // Pulses the timer text between white and an accent colour, 500 ms each way, reversing
        // until cancelled. It is built lazily on first use of timeLeftAnimator.
        return ObjectAnimator.ofArgb(tvTimer, "textColor", Color.WHITE, 0xFFFF4D6A.toInt()).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 500
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        super.didReceivedNotification(id, *args)
        // The rocket notification stops the search and opens rocket billing; args[0] has to be a
        // RocketPage.
        if (id == NotificationCenter.openRocketController) {
            stopFindChat()
            openBillingController(BillingItem.Type.Rocket, args[0] as RocketPage)
        }
    }

    //endregion

    //region ================== Timer =================

    private val onTickTimer: (Long) -> Unit = {
        timeLeft = it
        launchUI {
            // Formats milliseconds as m:ss. For example, 75 000 ms gives 75000 / 60000 = 1 and 75
            // % 60 = 15, so 1:15. timeLeft is stored before this UI block runs.
            tvTimer.text = String.format("%d:%02d", it / 60_000L, it / 1000L % 60)
            checkTooltipVisibility()
        }
        if (it < 10_000L && timeLeftAnimator.isRunning.not()) {
            // Blinking starts under 10 s left; the isRunning check keeps it from restarting on
            // every tick.
            timeLeftAnimator.start()
        }
    }

    /**
     * When time runs out in a chat, closeChat ends it and restarts the search. In other modes the
     * finished timer is only dropped.
     */
    private val onFinishTimer: () -> Unit = {
        timeLeft = 0L
        if (timeLeftAnimator.isRunning) {
            timeLeftAnimator.cancel()
        }

        if (chatMode == ChatMode.VIDEOCHAT) {
            closeChat()
        } else {
            timer?.cancel()
            timer = null
        }
    }

    //endregion

    //region ================== Socket =================

    override fun onAction(act: String, vararg arg: Any?) {
        // Dispatches socket and Voip events by name. Arguments are cast without checks, so each
        // event must carry the types read here.
        when (act) {
            "videochat_found"    -> {
                // The partner comes from arg[1]; arg[0] is not read.
                partner = arg[1] as User
                partnerName.text = partner?.name
                // PARTNER_FOUND is set first to swap the layouts and then replaced at once. With
                // the call already connected, the start request is sent and the screen waits for
                // acceptance; otherwise it waits for the connection.
                chatMode = ChatMode.PARTNER_FOUND

                chatMode = if (isConnected) {
                    Socket.get().send("videochat_start")
                    ChatMode.WAIT_ACCEPT
                } else {
                    ChatMode.CONNECTING
                }

                partnerAvatar.loadAvatarCircle(partner!!.photos, Photo.Size.LARGE)
            }

            "videochat_rejected" -> {
                // Rejection clears the connection flag and starts a new search on the UI thread.
                isConnected = false
                launchUI { startFindChat() }
            }

            "session_event_incoming_invite" -> {
                // An incoming invite is accepted right away, then the same connected or connecting
                // split as videochat_found follows.
                chatMode = ChatMode.PARTNER_FOUND
                acceptCall()
                chatMode = if (isConnected) {
                    Socket.get().send("videochat_start")
                    ChatMode.WAIT_ACCEPT
                } else {
                    ChatMode.CONNECTING
                }
            }

            "session_event_call_connected" -> {
                // Completes the step videochat_found left pending: from CONNECTING it sends
                // videochat_start. A connection during SEARCHING only shows the partner layout.
                isConnected = true
                if (chatMode == ChatMode.CONNECTING) {
                    Socket.get().send("videochat_start")
                    chatMode = ChatMode.WAIT_ACCEPT
                } else if (chatMode == ChatMode.SEARCHING) {
                    chatMode = ChatMode.PARTNER_FOUND
                }
            }

            "videochat_started"  -> {
                chatMode = ChatMode.VIDEOCHAT
                // Cleared because closeChat in VIDEOCHAT declines the call itself; startFindChat
                // then sees false and does not decline it a second time.
                isConnected = false

                /* Посылаем наличие лица */
                if (chatMode == ChatMode.VIDEOCHAT) {
                    Socket.get().send("videochat_face", VideochatFaceBody(CrslAccountManager.token(), isMyFaceExist))
                }
            }

            /* В любой момент наличие лица собеседника способно исчезнуть */
            "videochat_face_changed" -> {
                // The reported value is always stored. While the lock holds
                // EXIST_FOR_THIS_SESSION, the visible state is left alone.
                _partnerFace = if (arg[0] as Boolean) FaceState.EXIST else FaceState.NOT_EXIST
                if (partnerFace == FaceState.EXIST_FOR_THIS_SESSION) return
                partnerFace = _partnerFace
            }

            /* Наличие нашего лица */
            "face_existent" -> {
                // Sent only during VIDEOCHAT; videochat_started sends the current value when the
                // chat begins.
                myFace = if (arg[0] as Boolean) FaceState.EXIST else FaceState.NOT_EXIST

                /* Посылаем наличие лица */
                if (chatMode == ChatMode.VIDEOCHAT) {
                    Socket.get().send("videochat_face", VideochatFaceBody(CrslAccountManager.token(), isMyFaceExist))
                }
            }

            "find_start"         -> if (!(arg[0] as Boolean)) {
                // Only failures are handled: arg[0] false and arg[1] a Throwable with a message. A
                // cancellation is ignored. Any other error shows a non-cancelable dialog whose OK
                // finishes the activity.
                val errorString = getErrorString((arg[1] as Throwable).message!!)
                val title = getString(R.string.error)
                if (errorString != getString(R.string.cancelled)) {
                    val dialog = AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(title)
                        .setMessage(errorString)
                        .setPositiveButton(R.string.ok) { _, _ -> finish() }
                        .show()
                    // Styling comes after show(), since the dialog's window and buttons exist only
                    // then.
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_alert_dialog)
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xFF205AF1.toInt())
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xFF205AF1.toInt())
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(0xFF205AF1.toInt())
                }
            }

            "videochat_prolonged" -> addTime()

            /* Пользователь обоюдно лайкнул */
            "chat_created"        -> likeState = LikeState.MATCH

            /* Пользователь поставил нам лайк */
            "chat_make_friend"    -> likeState = LikeState.TO_ME

            /* Мы лайкнули кого-то */
            "chat_add"            -> likeState = LikeState.FROM_ME

            /* Сообщение напечатано, показываем */
            "videochat_write"     -> sendMessageToAdapter(arg[0] as String, false)

            /* Сокет был закрыт */
            "socket_event_socket_close" -> closeChat(true)

            /* Собеседник покинул звонок */
            "videochat_reset"     -> {
                // The partner left. closeChat runs on the UI thread, and byException makes it
                // finish the activity.
                isConnected = false
                launchUI { closeChat(true) }
            }

            "videochat_time_over" -> closeChat()

        }
    }

    //endregion


    //region ================== Lifecycle =================

    override fun onResume() {
        super.onResume()
        // Keyboard events are delivered only while the activity is resumed.
        keyboardHeightProvider.setKeyboardHeightObserver(keyboardObserver)
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        super.onDestroy()

        NotificationCenter.remove(this to NotificationCenter.openRocketController)
        // Ends the session through resetVideochat and clears the selected masks.
        resetVideochat()
        masksAdapter.clearChecked()

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Immersive mode is reapplied whenever the window regains focus, for example after a
        // dialog closes.
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    internal fun hideSystemUI() {
        // Full-screen layout in sticky immersive mode, so a swipe shows the system bars only for a
        // moment.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    //endregion

    fun <C : BaseController> openController(controller: C) {
        // Does nothing when ControllerOpenerHelper forbids a push. The first controller becomes
        // the router root and later ones are pushed. Both transitions fade over 150 ms, and the
        // false flag keeps the previous view in place under the new one.
        if (ControllerOpenerHelper.canPushController().not()) {
            return
        }

        val transaction = RouterTransaction.with(controller)
        val animDuration = 150L

        transaction.pushChangeHandler(FadeChangeHandler(animDuration, false))
        transaction.popChangeHandler(FadeChangeHandler(animDuration, false))

        if (!router.hasRootController()) {
            router.setRoot(transaction)
        } else {
            router.pushController(transaction)
        }
    }

    override fun onBackPressed() {
        // The router handles back first; the activity handles it only when the router has nothing
        // to pop.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the controller at the top of the back stack.
        if (router.backstackSize > 0) {
            router.backstack[router.backstackSize - 1].controller()
                .onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Слушатель состояния клавиатуры.
     * - Если клавиатура была показана, то сразу скрываем интерфейс;
     * - Если клавиатура была скрыта, то включаем интерфейс обратно, если не открыт выбор масок.
     */
    private val keyboardObserver = object : KeyboardHeightObserver {
        // A zero height right after an open keyboard counts as the close; repeated zero heights
        // are ignored through isKeyboardOpen.
        override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
            if (height > 0) {
                isKeyboardOpen = true

                /** Если клавиатура показана, то сразу скрываем интерфейс **/
                if (controlsVisibility) {
                    controlsVisibility = false
                }
            } else if (isKeyboardOpen) {
                isKeyboardOpen = false

                /** Если был скрыт, то показываем блок управления при скрытии клавиатуры **/
                if (controlsVisibility.not() && !isMasksPickerOpened && !isHideOnceKeyboard) {
                    controlsVisibility = true
                }
            }
        }
    }

    /**
     * LOCKED follows the partner's reported face. UNLOCKED holds EXIST_FOR_THIS_SESSION until the
     * lock is closed again or startFindChat resets it.
     */
    internal enum class FaceLockState { LOCKED, UNLOCKED }
}
