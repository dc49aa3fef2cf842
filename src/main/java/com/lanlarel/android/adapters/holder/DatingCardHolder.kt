/*
 * Binds one user to a dating card whose body is an inner vertical list fed by UserInfoAdapter,
 * with a super-like button, like/dislike badges and a scroll progress view attached to that list.
 * The holder subscribes to three NotificationCenter events when built and again on each bind, and
 * drops them in onViewRecycled. Swipe percentages from the card stack move the badges, the inner
 * list's scroll state hides or shows the super-like button, and a tutorial event plays a short
 * scroll nudge. bind must run before the super-like button is tapped, because the click reads the
 * lateinit item.
 */
package com.lanlarel.android.adapters.holder

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.UserInfoAdapter
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.adapters.holder.user_info.UserActionButtonsHolder
import com.lanlarel.android.data.User
import com.lanlarel.android.swipeable_cards.OnItemSwipePercentageListener
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.animateGone
import com.lanlarel.android.utils.animateShow
import com.lanlarel.android.utils.drawable
import com.lanlarel.android.utils.lastVisibleViewHolder
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.recycler.SmoothLinearLayoutManager
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.item_dating_card.*

class DatingCardHolder(view: View) : BaseViewHolder<User>(view), OnItemSwipePercentageListener,
    NotificationCenter.NotificationCenterDelegate {

    // Set in bind and read by the super-like click; a click before the first bind would throw
    // because the property is lateinit.
    private lateinit var item: User

    private val userInfoAdapter = UserInfoAdapter()

    // Animator value from the previous frame, so each update scrolls only by the difference; it is
    // reset to 0 before each start.
    private var swipeDownTutorialLastValue = 0

    // Values run 0 → +50dp → −50dp over 380 ms. Each frame scrolls by the change since the
    // previous frame, so the list nudges down and then back up.
    private val swipeDownTutorialAnimator = ValueAnimator.ofInt(0, Screen.dp(50), -Screen.dp(50))
        .apply {
            duration = 380
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                recycler.smoothScrollBy(0, value - swipeDownTutorialLastValue)
                swipeDownTutorialLastValue = value
            }
        }

    init {
        NotificationCenter.addFew(
            this to intArrayOf(
                NotificationCenter.superLikeUnlocked,
                NotificationCenter.showcaseShowState,
                NotificationCenter.needStartSwipeDownTutorial
            )
        )
    }

    init {
        // Clips the card's children to the outline of the view.
        view.clipToOutline = true

        recycler.apply {
            setHasFixedSize(true)
            layoutManager = SmoothLinearLayoutManager(context)
            adapter = userInfoAdapter

            val r = Rect()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any user drag of the inner list counts as having done the swipe-down
                    // tutorial.
                    if (!Prefs.Tutorial.isSwipeDownFinish && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Prefs.Tutorial.isSwipeDownFinish = true
                    }

                    // While the super-like tutorial is unfinished, bind keeps the button gone and
                    // this listener leaves it alone.
                    if (!Prefs.Tutorial.isSuperLikeFinish) return
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val superLike = btnCardSuperLike
                        val lastVisibleViewHolder = recycler.lastVisibleViewHolder
                        if (lastVisibleViewHolder is UserActionButtonsHolder) {
                            val h = lastVisibleViewHolder.itemView.height
                            lastVisibleViewHolder.itemView.getLocalVisibleRect(r)
                            // r.bottom is how far down from its top the action-button row is
                            // visible, and p is that share of its height: with height 200,
                            // r.bottom 150 gives 0.75 and hides a visible super-like, while 100
                            // gives 0.5 and shows a hidden one.
                            if (r.bottom > 0) {
                                val p = r.bottom.toFloat() / h
                                if (superLike.visibility == View.VISIBLE && p > 0.6f) {
                                    superLike.animateGone()
                                } else if (superLike.visibility != View.VISIBLE && p <= 0.6f) {
                                    superLike.animateShow()
                                }
                            }
                        } else {
                            // When the action row is not the last visible row, the super-like
                            // button is shown again.
                            r.setEmpty()
                            if (superLike.visibility != View.VISIBLE) {
                                superLike.animateShow()
                            }
                        }
                    }
                }
            })
        }
        scrollProgress.attachRecycler(recycler)

        btnCardSuperLike.onClickWithLock {
            NotificationCenter.run {
                // Posts the bound user's id for whatever handles the super-like.
                postNotificationName(datingSuperLikeUser, item.id)
            }
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.superLikeUnlocked -> btnCardSuperLike.show()
            // A true first argument switches to the showcase background with a matching tint;
            // false restores the normal background and tint.
            NotificationCenter.showcaseShowState -> if (args[0] as Boolean) {
                btnCardSuperLike.background = drawable(R.drawable.bg_dating_super_like_showcase_white_lock)
                btnCardSuperLike.setTint(0xFF205AF1.toInt())
            } else {
                btnCardSuperLike.background = drawable(R.drawable.bg_dating_super_like)
                btnCardSuperLike.setTint(0xFFFFFFFF.toInt())
            }
            NotificationCenter.needStartSwipeDownTutorial -> {
                // A request during a running nudge is ignored; otherwise the delta base is reset
                // so the first frame scrolls from 0.
                if (!swipeDownTutorialAnimator.isRunning) {
                    swipeDownTutorialLastValue = 0
                    swipeDownTutorialAnimator.start()
                }
            }
        }
    }

    override fun bind(item: User) {
        this.item = item
        // onViewRecycled unsubscribed a reused holder; a repeated add is a no-op.
        NotificationCenter.addFew(
            this to intArrayOf(
                NotificationCenter.superLikeUnlocked,
                NotificationCenter.showcaseShowState,
                NotificationCenter.needStartSwipeDownTutorial
            )
        )

        // Only hides the button; showing it again is left to the superLikeUnlocked event or the
        // scroll listener.
        if (!Prefs.Tutorial.isSuperLikeFinish) {
            btnCardSuperLike.gone()
        }

        scrollProgress.show()

        // Only sets the super-like icon; flush restores ic_like, so a reused holder does not keep
        // it for another user.
        if (item.isSuperLikedMe) {
            btnCardSuperLike.setSrcId(R.drawable.ic_super_like)
        }
        userInfoAdapter.setUser(item)
        // A reused holder would otherwise keep the previous user's scroll offset.
        recycler.scrollToPosition(0)
    }

    // Slides the like/dislike badge in from the side as the card is swiped
    override fun onItemSwipePercentage(percentage: Double) {
        // zoom reaches 1 at a third of a swipe: with itemView width 1000 and flLike width 200 the
        // full offset is 600, so percentage 0.1 gives zoom 0.3 and an offset of 180, while 0.5 is
        // capped at 600. A negative percentage moves the dislike badge right and a positive one
        // moves the like badge left, and each resets the other badge.
        val zoom = Math.abs(percentage.toFloat()) * 3f
        val programSetProgress = (itemView.width / 2 + flLike.width / 2).toFloat()
        val sProgress = minOf(programSetProgress * minOf(1f, zoom), programSetProgress)
        if (percentage < 0.0) {
            flLike.translationX = 0f
            flDislike.translationX = sProgress
        } else {
            flDislike.translationX = 0f
            flLike.translationX = -sProgress
        }
    }

    // Resets what bind and swipes change: the super-like icon and both badge offsets.
    override fun flush() {
        btnCardSuperLike.setImageResource(R.drawable.ic_like)
        flDislike.translationX = 0f
        flLike.translationX = 0f
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Undoes the subscriptions made in init and bind, so a recycled holder gets no events
        // until it is bound again.
        NotificationCenter.removeFew(
            this to intArrayOf(
                NotificationCenter.superLikeUnlocked,
                NotificationCenter.showcaseShowState,
                NotificationCenter.needStartSwipeDownTutorial
            )
        )
    }
}
