/*
 * Shows a row for an expired dialog: the user's avatar, their name with age, and the expiry time.
 * Once the avatar image has loaded, it turns gray either at once or through a two-second fade. The
 * entry's isGrayscaled flag is set only when the fade finishes, so later binds skip straight to
 * gray. Clicking the row opens the chat with the user from the most recently bound entry.
 */
package com.lanlarel.android.adapters.holder.dialogs.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.dialogs.ExpiredDialogEntry
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.ObservableColorMatrix
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.views.DialogMessageTextView

class ExpiredDialogHolder(view: View) : BaseViewHolder<ExpiredDialogEntry>(view) {
    /**
     * Set by bind and read later by the click handler and the animation end callback, so neither
     * may run before the first bind.
     */
    private lateinit var entry: ExpiredDialogEntry

    init {
        view.onClickWithLock {
            view.context.run {
                startActivity(ChatActivity.intent(this, entry.data.user!!))
            }
        }
    }

    override fun bind(data: ExpiredDialogEntry) {
        entry = data
        // Throws if the bound entry has no user; the avatar, name and age all come from it.
        val user = entry.data.user!!

        with(itemView.findViewById<ImageView>(R.id.ivExpiredAvatar)) {
            loadAvatarCircle(
                user.photos, Photo.Size.SMALL
            ) {
                // Already grayscaled avatars get the filter at once, others fade to gray
                if (entry.isGrayscaled) {
                    val matrix = ObservableColorMatrix()
                    // Saturation 0 removes all color, the same end state that animateGrayscale
                    // reaches.
                    matrix.setSaturation(0f)
                    itemView.findViewById<ImageView>(R.id.ivExpiredAvatar)
                        .colorFilter = ColorMatrixColorFilter(matrix)
                } else {
                    animateGrayscale()
                }
            }
        }
        with(itemView.findViewById<TextView>(R.id.tvExpiredName)) {
            // For example, name Sam and age 30 give "Sam, 30".
            text = String.format("%s, %d", user.name, user.age)
        }
        with(itemView.findViewById<DialogMessageTextView>(R.id.tvExpiredMessage)) {
            setExpiredTime(entry.data.time)
        }
    }

    fun animateGrayscale() {
        val expiredAvatar = itemView.findViewById<ImageView>(R.id.ivExpiredAvatar)
        // Asks the RecyclerView not to recycle this view while the fade runs; onAnimationEnd
        // clears it again.
        expiredAvatar.setHasTransientState(true)
        val matrix = ObservableColorMatrix()
        // Each frame changes only the matrix's saturation, from 1 (full color) to 0 (gray), so the
        // update listener must build a new filter from the matrix every time.
        val animator = ObjectAnimator.ofFloat(matrix, ObservableColorMatrix.SATURATION, 1f, 0f)
        animator.duration = 2_000L
        animator.interpolator = FastOutSlowInInterpolator()
        animator.addUpdateListener {
            expiredAvatar.colorFilter = ColorMatrixColorFilter(matrix)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // If the animation never ends, the flag stays false and the next bind fades the
                // avatar again.
                entry.isGrayscaled = true
                expiredAvatar.setHasTransientState(false)
            }
        })
        animator.start()
    }

    override fun flush() {
    }
}
