/*
 * Builds and immediately shows a self-dismissing banner popup at the top of the activity, with an
 * avatar widget, one or two lines of text and an animated background. The Type picks the height,
 * the background mode and the avatar layout, and also decides which text lines appear and whether
 * a tap opens the chat. Construction does all the work: it lays out the views, shows the popup,
 * starts the background and posts a dismissal three seconds later. The dismiss listener cancels
 * that posted task, so a popup closed earlier leaves nothing queued.
 */
package com.lanlarel.android.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.lanlarel.android.R
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.VideochatNotificationBackground
import com.lanlarel.android.utils.loadAvatar
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.string
import com.lanlarel.android.utils.updatePadding
import com.lanlarel.android.utils.vgLp

@Suppress("NAME_SHADOWING", "unused")
class InAppNotification private constructor(
    activity: Activity, type: Type, user: User
) : PopupWindow(activity) {

    /**
     * size is a pixel height from the companion constants and becomes both the row's height and
     * the popup's height.
     */
    enum class Type(
        val size: Int,
        val bgMode: VideochatNotificationBackground.Mode,
        val imgMode: CrslDoubleImageView.Mode
    ) {
        LIKED_ME(LIKED_ME_HEIGHT, VideochatNotificationBackground.Mode.LIKED_ME,
            CrslDoubleImageView.Mode.HORIZONTAL),
        MATCH(MATCH_HEIGHT, VideochatNotificationBackground.Mode.MATCH,
            CrslDoubleImageView.Mode.DIAGONAL),
        MESSAGE(LIKED_ME_HEIGHT, VideochatNotificationBackground.Mode.MESSAGE,
            CrslDoubleImageView.Mode.SINGLE),
        /** The partner opened the chat: the title alone, over the message colours. */
        CHAT_OPEN(LIKED_ME_HEIGHT, VideochatNotificationBackground.Mode.MESSAGE,
            CrslDoubleImageView.Mode.SINGLE)
    }

    private val handlerTimer = Handler(Looper.getMainLooper())
    private val bg = VideochatNotificationBackground(type.bgMode)
    /**
     * Stops the background before dismissing; any Throwable from either call is swallowed rather
     * than propagating out of the main-looper callback.
     */
    private val dismissRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                bg.stop(); dismiss()
            } catch (t: Throwable) {
                // ignore
            }
        }
    }

    init {
        val llWrap: LinearLayout = LinearLayout(activity).apply {
            layoutParams = vgLp(MATCH_PARENT, type.size)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            updatePadding(left = PADDING, right = PADDING)
            background = bg
            // Only MESSAGE banners react to taps, starting the chat activity for this user.
            if (type == Type.MESSAGE) onClickWithLock { context.startActivity(
                ChatActivity.intent(context, user)
            ) }
        }
        val imgWidget = CrslDoubleImageView(activity).apply {
            layoutParams = vgLp(WRAP_CONTENT).apply { marginEnd = MARGIN }
            this.mode = type.imgMode
        }
        // The partner's avatar always goes into img1; the current account's avatar fills img2 only
        // for the HORIZONTAL and DIAGONAL modes used by LIKED_ME and MATCH.
        imgWidget.img1.loadAvatar(user.photos, Photo.Size.SMALL)
        if (type.imgMode != CrslDoubleImageView.Mode.SINGLE) {
            imgWidget.img2.loadAvatar(CrslAccountManager.get().photos, Photo.Size.SMALL)
        }
        llWrap.addView(imgWidget)
        val llText = LinearLayout(activity).apply {
            layoutParams = vgLp(WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }
        // Text views are built with their style applied as theme and as default style
        if (type != Type.MESSAGE) llText.addView(
            TextView::class.java
                .getConstructor(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType)
                .newInstance(
                    ContextThemeWrapper(activity, R.style.TextInAppNotificationTitle),
                    null,
                    R.style.TextInAppNotificationTitle
                ).apply {
                    layoutParams = vgLp(WRAP_CONTENT)
                    setTextColor(Color.WHITE)
                    // The title line is added for every type except MESSAGE, so the else branch is
                    // never reached and only keeps the when exhaustive.
                    text = when (type) {
                        Type.LIKED_ME -> string(R.string.notification_likes_me_1, user.name)
                        Type.MATCH -> string(R.string.notification_it_is_match_1)
                        Type.CHAT_OPEN -> string(R.string.chat_text_chat_is_open)
                        else -> ""
                    }
                })
        // The subtitle appears only for MATCH, where it names the user under the title, and for
        // MESSAGE, where it is the sole line, built from the user's name at 16sp; the LIKED_ME and
        // CHAT_OPEN branch just completes the when.
        if (type == Type.MATCH || type == Type.MESSAGE) llText.addView(
            TextView::class.java
                .getConstructor(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType)
                .newInstance(
                    ContextThemeWrapper(activity, R.style.TextNotificationSubtitle),
                    null,
                    R.style.TextNotificationSubtitle
                ).apply {
                    layoutParams = vgLp(WRAP_CONTENT)
                    setTextColor(Color.WHITE)
                    text = when (type) {
                        Type.LIKED_ME, Type.CHAT_OPEN -> ""
                        Type.MATCH -> string(R.string.notification_it_is_match_2, user.name)
                        Type.MESSAGE -> {
                            textSize = 16f
                            string(R.string.notification_new_message, user.name)
                        }
                    }
                })
        llWrap.addView(llText)
        contentView = llWrap
        // The popup spans the screen width minus MARGIN on each side and is placed MARGIN below
        // the top.
        width = Screen.width - MARGIN * 2
        height = type.size
        isFocusable = false
        animationStyle = R.style.CrslNotificationAnim
        // With no popup background, only the content's own animated background is drawn.
        setBackgroundDrawable(null)
        setOnDismissListener { handlerTimer.removeCallbacks(dismissRunnable) }
        showAtLocation(llWrap, Gravity.TOP, 0, MARGIN)
        bg.start()
        // The 3000 ms delay is the banner's whole lifetime unless it is dismissed sooner.
        handlerTimer.postDelayed(dismissRunnable, 3000)
    }

    companion object {
        internal val MATCH_HEIGHT = Screen.dp(84)
        internal val LIKED_ME_HEIGHT = Screen.dp(68)
        private val MARGIN = Screen.dp(12)
        private val PADDING = Screen.dp(16)

        /**
         * The only way to create a banner, since the constructor is private; the returned instance
         * is already on screen.
         */
        fun show(
            activity: Activity, type: Type, user: User
        ): InAppNotification = InAppNotification(activity, type, user)
    }
}
