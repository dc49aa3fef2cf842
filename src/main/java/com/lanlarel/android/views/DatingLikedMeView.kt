/*
 * Shows one user who liked the current user as a card with like, dislike, chat, undo and profile
 * actions. bind stores the entry and applies its saved mode without animation, then loads the
 * avatars. Each click sends a like, dislike or remove-dislike message over the socket and then
 * calls changeMode, which writes the new mode back into the entry before showing or hiding the
 * buttons, the super-like banner, the match overlay and the undo overlay. Mode and prevMode live
 * on the entry, so binding the same entry again restores its card state. bind must run before any
 * click, because every handler reads entry.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanlarel.android.R
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.LikeDislikeBody
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.liked_me.LikedMeUserEntry
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.ViewsCreator
import com.lanlarel.android.utils.animateGoneGroup
import com.lanlarel.android.utils.animateShowGroup
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.utils.goneGroup
import com.lanlarel.android.utils.goneWithCircularAnimation
import com.lanlarel.android.utils.hide
import com.lanlarel.android.utils.loadAvatar
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.setOutline
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.show
import com.lanlarel.android.utils.showGroup
import com.lanlarel.android.utils.showWithCircularAnimation
import com.lanlarel.android.utils.vgLp

class DatingLikedMeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Assigned only in bind; the click handlers and changeMode read it at event time, so handlers
     * wired once in init act on whichever entry was bound last.
     */
    private lateinit var entry: LikedMeUserEntry.LikedMeUserUnlockedEntry

    /**
     * Click handlers are attached once here, not in bind, so rebinding never stacks listeners.
     */
    init {
        layoutParams = vgLp(MATCH_PARENT, WRAP_CONTENT)
        inflate(context, R.layout.view_dating_liked_me, this)
        initViews()
        setOutline(12)
    }

    /**
     * NORMAL and SUPERLIKE show the like and dislike buttons, SUPERLIKE adding the banner,
     * gradient and blue styling; MATCHED lays the match overlay on top; CANCEL hides the buttons
     * and shows the undo overlay.
     */
    enum class Mode { NORMAL, SUPERLIKE, MATCHED, CANCEL }

    /**
     * The four events heard while the profile sheet is open, registered and removed together as
     * one set.
     */
    private val sheetEvents = intArrayOf(NotificationCenter.datingLikeUser, NotificationCenter.datingSuperLikeUser,
        NotificationCenter.datingDislikeUser, NotificationCenter.datingUserReport)

    fun bind(entry: LikedMeUserEntry.LikedMeUserUnlockedEntry) {
        this.entry = entry

        // animate = false applies the stored state at once instead of replaying the transition on
        // every bind.
        changeMode(entry.mode, animate = false)

        findViewById<ImageView>(R.id.ivUserAvatar).loadAvatar(entry.user.photos, Photo.Size.MEDIUM)
        findViewById<ImageView>(R.id.ivMatchAvatar).loadAvatarCircle(entry.user.photos, Photo.Size.MEDIUM)
    }

    private fun initViews() {
        findViewById<FrameLayout>(R.id.profileContainer).onClickWithLock {
            // Each click opens a new sheet with its own delegate, whose registration lasts only as
            // long as that sheet.
            val sheet = ViewsCreator.Profile.showProfileBottomSheet(context, entry.user)
            // The sheet's action row posts these; while it is shown they act on this card's user.
            val sheetActions = object : NotificationCenter.NotificationCenterDelegate {
                override fun didReceivedNotification(id: Int, vararg args: Any?) {
                    when (id) {
                        NotificationCenter.datingLikeUser -> like()
                        // Without super-likes left, nothing is sent and the mode stays as it is;
                        // openCandiesController is posted instead, and the sheet still closes.
                        NotificationCenter.datingSuperLikeUser -> if (DatingHelper.isCanSuperLike) like(true)
                            else NotificationCenter.postNotificationName(NotificationCenter.openCandiesController)
                        NotificationCenter.datingDislikeUser -> dislike()
                        NotificationCenter.datingUserReport -> ViewsCreator.Dating.showReportDialog(context, entry.user.id) {}
                    }
                    // Runs after any of the four events, so every sheet action closes the sheet.
                    sheet.dismiss()
                }
            }
            NotificationCenter.addFew(sheetActions to sheetEvents)
            // Unregistering on dismiss keeps delegates from piling up across repeated sheet
            // openings.
            sheet.addOnDismissListener { NotificationCenter.removeFew(sheetActions to sheetEvents) }
        }
        findViewById<ImageView>(R.id.btnLikedMeLike).onClickWithLock { like() }
        findViewById<ImageView>(R.id.btnLikedMeDislike).onClickWithLock { dislike() }
        findViewById<ImageView>(R.id.btnChat).onClickWithLock { context.startActivity(ChatActivity.intent(context, entry.user)) }
        // Undo a dislike and restore the mode the card had before it
        findViewById<ImageView>(R.id.cancelContainer).onClickWithLock {
            cancelDislike()
            // Relies on dislike having stored prevMode. For example, a SUPERLIKE card that is
            // disliked holds prevMode SUPERLIKE and mode CANCEL, and undo returns it to SUPERLIKE
            // with the banner shown again. animateCancel collapses the undo overlay back into the
            // dislike button.
            changeMode(entry.prevMode!!, animateCancel = true)
            // Cleared so that only a fresh dislike can arm the next undo.
            entry.prevMode = null
        }
    }

    /**
     * The card switches to MATCHED right after sending, without waiting for any reply.
     */
    private fun like(isSuper: Boolean = false) {
        doLike(true, isSuper)
        changeMode(Mode.MATCHED)
    }

    private fun dislike() {
        doLike(false)
        // Must be saved before changeMode, which overwrites entry.mode with CANCEL.
        entry.prevMode = entry.mode
        changeMode(Mode.CANCEL)
    }

    private fun doLike(like: Boolean, isSuper: Boolean = false) {
        // The socket message name alone tells like from dislike; isSuper is false on every dislike
        // path.
        val messageType = if (like) "dating_like" else "dating_dislike"
        Socket.get().send(messageType, LikeDislikeBody(entry.user.id, isSuper))
    }

    private fun cancelDislike() {
        Socket.get().send("dating_remove_dislike", LikeDislikeBody(entry.user.id))
    }

    private fun changeMode(mode: Mode, animateCancel: Boolean = false, animate: Boolean = true) {
        // The mode is stored first, so the entry reflects the change even while animations are
        // still running.
        entry.mode = mode
        when (mode) {
            Mode.NORMAL -> {
                when (animateCancel) {
                    // Collapses toward the dislike button, the point CANCEL reveals it from.
                    true -> findViewById<View>(R.id.cancelContainer).goneWithCircularAnimation(findViewById(R.id.btnLikedMeDislike))
                    else -> findViewById<ImageView>(R.id.cancelContainer).hide()
                }
                findViewById<FrameLayout>(R.id.matchContainer).hide()
                // The banner and gradient are always dropped instantly here; only the buttons can
                // animate in.
                goneGroup(findViewById<LinearLayout>(R.id.flSuperLikedYou), findViewById<View>(R.id.superLikeGradient))
                when (animate) {
                    true -> animateShowGroup(findViewById(R.id.btnLikedMeLike), findViewById(R.id.btnLikedMeDislike))
                    else -> showGroup(findViewById(R.id.btnLikedMeLike), findViewById(R.id.btnLikedMeDislike))
                }

                // Styling is reset on every NORMAL, because this view may have shown SUPERLIKE's
                // backgrounds and tint before.
                findViewById<ImageView>(R.id.btnLikedMeLike).setBackgroundId(R.drawable.bg_liked_me_like)
                findViewById<ImageView>(R.id.btnLikedMeLike).setTint(Color.WHITE)
                findViewById<ImageView>(R.id.btnLikedMeDislike).setBackgroundId(R.drawable.bg_liked_me_dislike)
                findViewById<ImageView>(R.id.btnLikedMeDislike).setTint(Color.WHITE)
            }
            Mode.SUPERLIKE -> {
                when (animateCancel) {
                    true -> findViewById<View>(R.id.cancelContainer).goneWithCircularAnimation(findViewById(R.id.btnLikedMeDislike))
                    else -> findViewById<ImageView>(R.id.cancelContainer).hide()
                }
                findViewById<FrameLayout>(R.id.matchContainer).hide()
                when (animate) {
                    // Shows the banner and gradient together with both buttons, so a card coming
                    // from CANCEL gets everything back.
                    true -> animateShowGroup(findViewById<LinearLayout>(R.id.flSuperLikedYou), findViewById<View>(R.id.superLikeGradient), findViewById(R.id.btnLikedMeLike), findViewById(R.id.btnLikedMeDislike))
                    else -> showGroup(findViewById<LinearLayout>(R.id.flSuperLikedYou), findViewById<View>(R.id.superLikeGradient), findViewById(R.id.btnLikedMeLike), findViewById(R.id.btnLikedMeDislike))
                }

                findViewById<ImageView>(R.id.btnLikedMeLike).setBackgroundId(R.drawable.bg_liked_me_super_like)
                findViewById<ImageView>(R.id.btnLikedMeLike).setTint(0xFF205AF1.toInt())
                findViewById<ImageView>(R.id.btnLikedMeDislike).setBackgroundId(R.drawable.bg_liked_me_super_like)
                findViewById<ImageView>(R.id.btnLikedMeDislike).setTint(0xFF205AF1.toInt())
            }
            // The buttons stay visible under the match overlay; the overlay grows out of the like
            // button.
            Mode.MATCHED -> {
                when (animate) {
                    true -> findViewById<View>(R.id.matchContainer).showWithCircularAnimation(findViewById(R.id.btnLikedMeLike))
                    else -> findViewById<FrameLayout>(R.id.matchContainer).show()
                }
                // Starts even when animate is false, so a bound matched card still shows waves.
                findViewById<WaveView>(R.id.vWaves).startAnimation(WaveView.Mode.MATCH)
            }
            Mode.CANCEL -> {
                when (animate) {
                    true -> {
                        // Hides the banner, gradient and both buttons, then reveals the undo
                        // overlay from the dislike button.
                        animateGoneGroup(findViewById<LinearLayout>(R.id.flSuperLikedYou), findViewById<View>(R.id.superLikeGradient), findViewById(R.id.btnLikedMeLike), findViewById(R.id.btnLikedMeDislike))
                        findViewById<View>(R.id.cancelContainer).showWithCircularAnimation(findViewById(R.id.btnLikedMeDislike))
                    }
                    else -> {
                        goneGroup(findViewById<LinearLayout>(R.id.flSuperLikedYou), findViewById<View>(R.id.superLikeGradient), findViewById(R.id.btnLikedMeLike), findViewById(R.id.btnLikedMeDislike))
                        findViewById<ImageView>(R.id.cancelContainer).show()
                    }
                }
            }
        }
    }

    // Height follows the width at a fixed 1.33 ratio
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Both specs are EXACTLY, so the parent's height spec is ignored. For example, a width of
        // 300 gives a height of (1.33 × 300).toInt() = 399.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, EXACTLY), MeasureSpec.makeMeasureSpec((1.33F * width).toInt(), EXACTLY))
    }
}
