/*
 * Shows a stack of dating profile cards that the user swipes to dislike (left), like (right) or
 * super like (up). initializeViews builds the card list with SwipeableLayoutManager and
 * DatingUsersAdapter, registers the controller as DatingHelper's data-state listener, and attaches
 * an ItemTouchHelper whose swipe callbacks lead to like() and checkTutorial(). Button actions
 * arrive as NotificationCenter events and become programmatic swipes on the top card, so they run
 * the same callbacks as a manual drag. onDataStateChanged switches between progress, the
 * location-trouble panel and the loaded cards, and can start a delayed demo swipe. The isReport
 * flag links dismissReportedCard to the next like() call.
 */
package com.lanlarel.android.ui.controller.main.dating

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lanlarel.android.R
import com.lanlarel.android.adapters.DatingUsersAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.DatingSettingsBody
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.swipeable_cards.AbsOnItemSwiped
import com.lanlarel.android.swipeable_cards.SwipeableLayoutManager
import com.lanlarel.android.swipeable_cards.SwipeableTouchHelperCallback
import com.lanlarel.android.swipeable_cards.touchelper.ItemTouchHelper
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.LocationHelper
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate
import com.lanlarel.android.utils.OffsetItemDecoration
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsCreator
import com.lanlarel.android.utils.animateGone
import com.lanlarel.android.utils.animateShow
import com.lanlarel.android.utils.dating.DataState
import com.lanlarel.android.utils.dating.DatingDataStateListener
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.show
import com.lanlarel.android.views.RecyclerListView
import kotlinx.coroutines.delay
import splitties.permissions.hasPermission

class DatingController : BaseController(), NotificationCenterDelegate,
    DatingDataStateListener {
    override val contentResId: Int = R.layout.controller_dating
    /**
     * Each id listed here has a matching branch in didReceivedNotification.
     */
    override val onCreateEvents: IntArray = intArrayOf(
        NotificationCenter.datingUserReport,
        NotificationCenter.datingLikeUser,
        NotificationCenter.datingSuperLikeUser,
        NotificationCenter.datingDislikeUser,
        NotificationCenter.locationPermissionResult
    )

    @Volatile
    private var isReport = false
    /**
     * Both helpers are assigned only in initializeViews. likeFromButton, dismissReportedCard and
     * the Loaded branch of onDataStateChanged throw UninitializedPropertyAccessException if they
     * run before that.
     */
    internal lateinit var swipeItemTouchHelper: ItemTouchHelper
    internal lateinit var swipeTouchHelperCallback: SwipeableTouchHelperCallback

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            // The first argument must be the reported user's id as a Long, or the cast throws
            // ClassCastException.
            NotificationCenter.datingUserReport -> showReportDialog(args[0] as Long)
            NotificationCenter.datingLikeUser -> likeFromButton(true)
            NotificationCenter.datingSuperLikeUser -> likeFromButton(true, true)
            NotificationCenter.datingDislikeUser -> likeFromButton(false)
            // A permission answer re-runs the same gate that onCreateActions uses, so users can
            // start loading right after the grant.
            NotificationCenter.locationPermissionResult -> checkLocationAndLoadUsers()
        }
    }

    override fun initializeViews() {
        // Throws NullPointerException if the account has no dating settings. When the profile is
        // hidden, the panel offering to disable invisibility is shown.
        val datingSettings = CrslAccountManager.get().datingSetting!!
        if (datingSettings.isHidden) {
            containerView!!.findViewById<LinearLayout>(R.id.flProfileHidden).show()
        }

        containerView!!.findViewById<Button>(R.id.btnDisableInvisibility).onClickWithLock {
            val setting = CrslAccountManager.get().datingSetting!!
            // Resends the current age range and gender with the hidden flag set to false. Then it
            // updates and saves the local account copy so the local state agrees without waiting
            // for a server reply.
            Socket.get().send(
                "dating_setting",
                DatingSettingsBody(
                    CrslAccountManager.token(),
                    setting.minAge,
                    setting.maxAge,
                    setting.gender,
                    false
                )
            )

            val user = CrslAccountManager.get()
            user.datingSetting = user.datingSetting!!.copy(isHidden = false)
            CrslAccountManager.save(user)

            containerView!!.findViewById<LinearLayout>(R.id.flProfileHidden).animateGone()
        }

        containerView!!.findViewById<Button>(R.id.btnGoToVideochat).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.openVideochatController)
        }

        // At most three cards are laid out, each one deeper scaled by a further 0.08, with 200 ms
        // animations.
        val swipeableLayoutManager = SwipeableLayoutManager().apply {
            setAnimationDuration(200)
            setMaxShowCount(3)
            setScaleGap(0.08f)
        }

        containerView!!.findViewById<RecyclerListView>(R.id.rvCards).apply {
            setHasFixedSize(true)
            layoutManager = swipeableLayoutManager
            // Default item change animations are turned off, so moving the cards is left to the
            // layout manager's own animation.
            itemAnimator = null
            addItemDecoration(
                OffsetItemDecoration(
                    top = recyclerTopPadding,
                    bottom = recyclerBottomPadding
                )
            )
            // The loading frame and empty layout are handed to the list view as its progress and
            // empty views.
            containerView!!.findViewById<FrameLayout>(R.id.flLoading).also { progressView = it }
            containerView!!.findViewById<LinearLayout>(R.id.llEmpty).also { emptyView = it }

            val adapter = DatingUsersAdapter()
            setDataAdapter(adapter)
        }

        // add listener
        DatingHelper.addDataStateListener(this)

        // create touch helper
        swipeTouchHelperCallback = SwipeableTouchHelperCallback(object : AbsOnItemSwiped() {
            // After any swipe, UP is removed from both flag sets. A swipe up is therefore allowed
            // only for the single swipe that likeFromButton enables it for. The combined
            // LEFT|RIGHT value marks the automatic-swipe tutorial as done.
            override fun onItemSwiped(position: Int) {
                DatingHelper.onCardSwiped(position)

                swipeTouchHelperCallback.removeAllowedDirectionsMovementFlag(ItemTouchHelper.UP)
                swipeTouchHelperCallback.removeAllowedSwipeDirectionMovementFlag(ItemTouchHelper.UP)

                checkTutorial(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            }

            override fun onItemSwipedLeft(position: Int) {
                // Left counts as dislike, right as like and up as super like. Only the left and
                // right swipes feed the per-direction tutorial.
                like(position, false)
                checkTutorial(ItemTouchHelper.LEFT)
            }

            override fun onItemSwipedRight(position: Int) {
                like(position, true)
                checkTutorial(ItemTouchHelper.RIGHT)
            }

            override fun onItemSwipedUp(position: Int) {
                like(position, true, true)
            }
        })

        swipeItemTouchHelper = ItemTouchHelper(swipeTouchHelperCallback)
        swipeItemTouchHelper.attachToRecyclerView(containerView!!.findViewById(R.id.rvCards))

        containerView!!.findViewById<Button>(R.id.btnAllowLocation).onClickWithLock {
            NotificationCenter.postNotificationName(NotificationCenter.needRequestLocationPermission)
        }
    }

    override fun onCreateActions() {
        checkLocationAndLoadUsers()
    }

    /**
     * Loading is allowed only when location services are on, fine location permission is granted
     * and the last saved location is valid. Because && short-circuits, isValid is not checked when
     * either of the first two fails.
     */
    private fun checkLocationAndLoadUsers() {
        DatingHelper.setCanLoadUsers(
            if (LocationHelper.isLocationEnabled() &&
                hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            )
                Prefs.Global.lastLocation.isValid() else false
        )
    }

    /**
     * A super like is refused when DatingHelper.isCanSuperLike is false; the candies screen opens
     * instead. Otherwise the card at adapter position 0 is swiped in the matching direction: left
     * for dislike, right for like, and up for super like.
     */
    private fun likeFromButton(isLike: Boolean, isSuperLike: Boolean = false) {
        if (isSuperLike && !DatingHelper.isCanSuperLike) {
            NotificationCenter.postNotificationName(NotificationCenter.openCandiesController)
            return
        }

        swipeItemTouchHelper.swipe(
            containerView!!.findViewById<RecyclerListView>(R.id.rvCards).findViewHolderForAdapterPosition(0),
            if (isLike) {
                if (isSuperLike) {
                    // allow->move
                    swipeTouchHelperCallback.addAllowedDirectionsMovementFlag(ItemTouchHelper.UP)
                    swipeTouchHelperCallback.addAllowedSwipeDirectionMovementFlag(ItemTouchHelper.UP)

                    ItemTouchHelper.UP
                } else {
                    ItemTouchHelper.RIGHT
                }
            } else {
                ItemTouchHelper.LEFT
            }
        )
    }

    /**
     * DatingHelper.like returns a user only when the action produced a match. A non-null result
     * opens the match bottom sheet.
     */
    internal fun like(position: Int, isLike: Boolean, isSuperLike: Boolean = false) {
        if (isReport) {
            isReport = false
            return
        }

        DatingHelper.like(position, isLike, isSuperLike)?.also {
            showMatch(it)
        }
    }

    /**
     * For LEFT or RIGHT, the first swipe in that direction shows that direction's tutorial sheet.
     * If the other direction's flag is already set, superLikeUnlocked is posted at once and the
     * super like tutorial opens when the sheet is dismissed. For example, with isRightFinish true
     * and isLeftFinish false, a left swipe posts the unlock and queues the super like tutorial.
     * The per-direction flags are not written here.
     */
    internal fun checkTutorial(swipeType: Int) {
        when (swipeType) {
            ItemTouchHelper.LEFT -> {
                if (!Prefs.Tutorial.isLeftFinish) {
                    // Both swipe directions shown: unlock the super like button
                    if (Prefs.Tutorial.isRightFinish) showSuperLikeButton()

                    ViewsCreator.Tutorial.showSwipeTutorialBottomSheet(
                        activity!!,
                        ViewsCreator.Tutorial.SwipeDirection.LEFT
                    ).addOnDismissListener {
                        if (Prefs.Tutorial.isRightFinish) showSuperLikeTutorial()
                    }
                }
            }
            ItemTouchHelper.RIGHT -> {
                if (!Prefs.Tutorial.isRightFinish) {
                    // Both swipe directions shown: unlock the super like button
                    if (Prefs.Tutorial.isLeftFinish) showSuperLikeButton()

                    ViewsCreator.Tutorial.showSwipeTutorialBottomSheet(
                        activity!!,
                        ViewsCreator.Tutorial.SwipeDirection.RIGHT
                    ).addOnDismissListener {
                        if (Prefs.Tutorial.isLeftFinish) showSuperLikeTutorial()
                    }
                }
            }
            (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) -> {
                if (!Prefs.Tutorial.isAutoSwipeFinish) {
                    Prefs.Tutorial.isAutoSwipeFinish = true
                }
            }
        }
    }

    /**
     * Posts the unlock event only while the super like tutorial is not yet finished.
     */
    private fun showSuperLikeButton() {
        if (!Prefs.Tutorial.isSuperLikeFinish)
            NotificationCenter.postNotificationName(NotificationCenter.superLikeUnlocked)
    }

    /**
     * Guarded by the same flag, so the super like tutorial stops opening once it is marked
     * finished.
     */
    internal fun showSuperLikeTutorial() {
        if (!Prefs.Tutorial.isSuperLikeFinish)
            NotificationCenter.postNotificationName(NotificationCenter.openSuperLikeTutorial)
    }

    /**
     * Loading hides the location-trouble panel and shows progress. LocationTrouble hides progress
     * and shows the panel. Loaded hides the panel.
     */
    override fun onDataStateChanged(state: DataState) {
        when (state) {
            DataState.Loading -> {
                containerView!!.findViewById<LinearLayout>(R.id.llLostYou).animateGone()
                containerView!!.findViewById<RecyclerListView>(R.id.rvCards).showProgress()
            }
            DataState.LocationTrouble -> {
                containerView!!.findViewById<RecyclerListView>(R.id.rvCards).hideProgress()
                containerView!!.findViewById<LinearLayout>(R.id.llLostYou).animateShow()
            }
            DataState.Loaded -> {
                containerView!!.findViewById<LinearLayout>(R.id.llLostYou).animateGone()

                containerView!!.findViewById<RecyclerListView>(R.id.rvCards).also {
                    // The demo swipe is scheduled only when there is at least one card, the
                    // auto-swipe tutorial is unfinished and no tutorial is already running. It
                    // starts after a 2000 ms delay.
                    if (it.adapter!!.itemCount > 0) {
                        if (!Prefs.Tutorial.isAutoSwipeFinish) {
                            if (!swipeItemTouchHelper.isTutorialInProgress)
                                launchUI {
                                    delay(2000)
                                    swipeItemTouchHelper.tutorial(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
                                }
                        }
                    }
                }
            }
        }
    }

    private fun showMatch(user: User) {
        ViewsCreator.Dating.showMatchBottomSheet(activity!!, user)
    }

    /**
     * The flag must be set before the swipe, because the swipe callback calls like(), which checks
     * and clears it.
     */
    internal fun dismissReportedCard() {
        isReport = true

        swipeItemTouchHelper.swipe(
            containerView!!.findViewById<RecyclerListView>(R.id.rvCards)
                .findViewHolderForAdapterPosition(0),
            ItemTouchHelper.LEFT
        )
    }

    private fun showReportDialog(userId: Long) {
        ViewsCreator.Dating.showReportDialog(activity!!, userId) { dismissReportedCard() }
    }

    /**
     * Detaches from DatingHelper before the base class tears the view down, so later data-state
     * changes don't reach views that no longer exist.
     */
    override fun onDestroyView(view: View) {
        DatingHelper.removeInteractor()
        DatingHelper.removeDataStateListener()

        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // resetTutorial is called on the ItemTouchHelper class rather than on this controller's
        // instance.
        ItemTouchHelper.resetTutorial()

        super.onDestroy()
    }

    companion object {
        /**
         * The top padding clears the status bar plus 16 dp. The bottom padding is 64 dp. Both are
         * computed once, when the companion object is initialized.
         */
        private val recyclerTopPadding = Screen.statusBarHeight + Screen.dp(16)
        private val recyclerBottomPadding = Screen.dp(64)
    }
}
