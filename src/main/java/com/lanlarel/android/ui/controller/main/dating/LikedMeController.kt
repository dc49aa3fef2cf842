/*
 * Shows a two-column grid of the users who liked the current account, built from a user list
 * passed in the controller's argument bundle. The account's rocket boost flag decides the content.
 * With boost, every user becomes an unlocked entry. Without it, a full-width locked header comes
 * first, followed by locked entries that carry only each user's first photo. The span lookup, the
 * item decoration and onCreateActions all read that same flag and treat position 0 as the header,
 * so they must stay in agreement. Scrolling away from the top animates the toolbar elevation, and
 * destroying the controller posts a liked-me update notification.
 */
package com.lanlarel.android.ui.controller.main.dating

import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.LikedMeAdapter
import com.lanlarel.android.R
import com.lanlarel.android.adapters.holder.liked_me.LikedMeSizeHelper
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.liked_me.LikedMeUserEntry
import com.lanlarel.android.data.liked_me.LikedMeUserEntry.LikedMeUserLockedEntry
import com.lanlarel.android.data.liked_me.LikedMeUserEntry.LikedMeUserLockedHeaderEntry
import com.lanlarel.android.data.liked_me.LikedMeUserEntry.LikedMeUserUnlockedEntry
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setPadding
import com.lanlarel.android.utils.setSrcId
import kotlinx.android.synthetic.main.controller_liked_me.*
import kotlin.LazyThreadSafetyMode

class LikedMeController(bundle: Bundle? = null) : BaseController(bundle) {
    companion object {
        /**
         * Stores the list under the "users" key, which the users getter reads back.
         */
        fun create(users: List<User>): LikedMeController {
            return LikedMeController(createBundle("users" to users))
        }
    }

    /**
     * Reads the bundle on every access, and the cast to List<User> is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private val users: List<User>
        get() = args.get("users") as List<User>

    override val contentResId = R.layout.controller_liked_me

    /**
     * Built on first use to animate the toolbar elevation from 0 to 3 over 150 ms at a constant
     * rate; onScrolled plays it forward and back.
     */
    private val toolbarElevationAnimation by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(toolbar, "elevation", 0f, 3f).also { animator ->
            animator.duration = 150
            animator.interpolator = LinearInterpolator()
        }
    }

    override fun initializeViews() {
        toolbar
        tvToolbarTitle.setText(R.string.title_liked_me)
        ivToolbarLeftIcon.apply {
            setSrcId(R.drawable.ic_back)
            onClickWithLock { popThisController() }
        }
        ivToolbarRightIcon.gone()

        recycler.apply {
            setPadding(LikedMeSizeHelper.INSTANCE.padding)

            setHasFixedSize(true)

            val layoutManager = GridLayoutManager(activity, 2).apply {
                spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        // The locked header spans the whole row
                        override fun getSpanSize(position: Int): Int {
                            // Without boost, position 0 is the header added first in
                            // onCreateActions, so it fills both columns; with boost, every item
                            // takes one column.
                            return if (position == 0 && !CrslAccountManager.get().isHasRocketBoost) 2 else 1
                        }
                    }
            }
            this.layoutManager = layoutManager

            addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val count = state.itemCount
                    var position = parent.getChildAdapterPosition(view)
                    // Skip the locked header when computing grid columns
                    val hasBoost = CrslAccountManager.get().isHasRocketBoost
                    // Shifts positions past the header so grid items are counted from 0; for
                    // example, adapter position 3 becomes grid index 2, the left cell of row 1.
                    if (!hasBoost && position > 0) position--
                    val gridCount = if (!hasBoost) count - 1 else count
                    val lastVisibleRow = (gridCount - 1) / 2
                    val currentRow = position / 2
                    // Even grid indexes sit in the left column; each side gives half the space, so
                    // the gap between two cells totals one space.
                    val isLeft = position % 2 != 1
                    outRect.apply {
                        right = if (isLeft) LikedMeSizeHelper.INSTANCE.space / 2 else 0
                        left = if (!isLeft) LikedMeSizeHelper.INSTANCE.space / 2 else 0
                        // Only the last row of grid items, header excluded, gets no bottom space. For
                        // example, 5 items give rows 0, 1 and 2, so row 2 gets none.
                        bottom = if (currentRow != lastVisibleRow) LikedMeSizeHelper.INSTANCE.space else 0
                    }
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Pixels scrolled from the top, so 0 means the list is at its top.
                    val position = recyclerView.computeVerticalScrollOffset()

                    // Starting only while the toolbar is flat and the animation is not running
                    // keeps repeated scroll callbacks from restarting it; back at the top, reverse
                    // returns the elevation to 0.
                    if (
                        position > 0
                        && toolbar.elevation == 0f
                        && !toolbarElevationAnimation.isRunning
                    ) {
                        toolbarElevationAnimation.setTarget(toolbar)
                        toolbarElevationAnimation.start()
                    } else if (position == 0 && toolbar.elevation > 0f) {
                        toolbarElevationAnimation.reverse()
                    }
                }
            })
        }
    }

    override fun onCreateActions() {
        // The order here must match the span lookup and decoration, which expect the header at
        // position 0 when there is no boost.
        val data = if (CrslAccountManager.get().isHasRocketBoost) {
            users.map { LikedMeUserUnlockedEntry(it) }
        } else {
            val retval: MutableList<LikedMeUserEntry> =
                mutableListOf(LikedMeUserLockedHeaderEntry())

            // Each locked entry needs the user's first photo, so every user must have at least one
            // photo.
            retval.addAll(users.map { LikedMeUserLockedEntry(it.photos[0]) })
            retval
        }

        // A new adapter is created and filled with the entries each time this runs.
        recycler.adapter = LikedMeAdapter().apply {
            setNewData(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Posted after the base cleanup, so any listener of updateDatingLikedMe hears about it
        // once this screen is gone.
        NotificationCenter.postNotificationName(NotificationCenter.updateDatingLikedMe)
    }

}
