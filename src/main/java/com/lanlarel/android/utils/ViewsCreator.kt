/*
 * Builds UI pieces in code: a profile bottom sheet with a scrolling user card, the match sheet,
 * the report and more-options dialogs, swipe tutorial sheets, chat tooltip overlays and pages for
 * the rocket pager. Each nested object either builds a view tree by hand or inflates a layout and
 * fills it. It then wires click handlers and either returns the view or puts it in a
 * CrslBottomSheet or an alert that it shows. The shared sizes are computed from Screen once, when
 * ViewsCreator is first used. The chat tooltips all live in the activity's android.R.id.content
 * container and are tagged with generated ids. A repeat request for a tooltip that is already
 * showing is dropped, and a different tooltip that is showing is animated out before the new one
 * is added.
 */
package com.lanlarel.android.utils

// android-all also has a hidden member getLocationOnScreen(): IntArray, which would win over the extension
import com.lanlarel.android.utils.getLocationOnScreen as getLocationRectOnScreen
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity as G
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.UserInfoAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.ChatRemoveBody
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.ui.controller.main.messages.ChatController
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.utils.recycler.SmoothLinearLayoutManager
import com.lanlarel.android.views.CrslBottomSheet
import com.lanlarel.android.views.CrslCardScrollProgressView
import com.lanlarel.android.views.CrslChatMatchStepper
import com.lanlarel.android.views.CrslMatchStepper
import com.lanlarel.android.views.CrslTooltipView
import com.lanlarel.android.views.WaveView

object ViewsCreator {


    /**
     * About 70% of the screen height, dividing by 10 before multiplying by 7: a 1920 px screen
     * gives 192 * 7 = 1344 px.
     */
    private val maxHeight = Screen.height / 10 * 7
    /**
     * Same value as maxHeight, so the recycler fills the whole content area of the profile sheet.
     */
    private val recyclerHeight = maxHeight
    private val progressWidth = Screen.dp(8)
    private val progressHeight = Screen.dp(40)
    private val progressTopMargin = Screen.dp(16)
    private val progressEndMargin = Screen.dp(16)
    private val dotsWidth = Screen.dp(36)
    private val dotsHeight = Screen.dp(48)
    private val dotsEndMargin = Screen.dp(14)
    private val dotsBottomMargin = Screen.dp(24)

    private val showcaseTextBoxSideMargin = Screen.dp(42)
    private val showcaseTextBoxBottomMargin = Screen.dp(132)
    private val showcaseDescriptionTopMargin = Screen.dp(12)
    private val showcaseDescriptionBottomMargin = Screen.dp(32)


    object Profile {
        // The sheet's content is the slider at maxHeight, so the sheet never grows past 70% of the
        // screen. The sheet is returned so the caller can dismiss it or add listeners.
        fun showProfileBottomSheet(context: Context, user: User, withInfo: Boolean = false): CrslBottomSheet {
            val crslBottomSheet = CrslBottomSheet(context)
            val profileSlider = createProfileSlider(context, user, withInfo)
            crslBottomSheet.setContentView(profileSlider, vgLp(MATCH_PARENT, maxHeight))
            crslBottomSheet.show()
            return crslBottomSheet
        }

        // Layers three children in one white FrameLayout: the bottom-aligned recycler, a scroll
        // indicator in the top-end corner and, for other users only, a more-options button in the
        // bottom-end corner.
        private fun createProfileSlider(context: Context, user: User, withInfo: Boolean): View {
            val fl = FrameLayout(context)
            fl.layoutParams = flLp(MATCH_PARENT, MATCH_PARENT)
            fl.backgroundColor = Color.WHITE
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = flLp(MATCH_PARENT, recyclerHeight, G.BOTTOM)
            recyclerView.setHasFixedSize(true)
            recyclerView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            recyclerView.layoutManager = SmoothLinearLayoutManager(context)
            // With no item or layout animations, items appear and change in place without
            // animating.
            recyclerView.itemAnimator = null
            recyclerView.layoutAnimation = null
            // Keeps up to 15 off-screen item views bound, so scrolling back over profile rows does
            // not rebind them.
            recyclerView.setItemViewCacheSize(15)
            recyclerView.adapter = createUserProfileAdapter(user, withInfo)
            fl.addView(recyclerView)
            val progressView = CrslCardScrollProgressView(context)
            val p = flLp(progressWidth, progressHeight, G.TOP or G.END)
            p.setMargin(top = progressTopMargin, right = progressEndMargin)
            progressView.layoutParams = p
            // The indicator follows the recycler's scroll position once it is attached.
            progressView.attachRecycler(recyclerView)
            // Posted so the check runs after the first layout, when the recycler has bound its
            // items. Run at once, it would see an empty list. The visibility is set only this once
            // and is not updated if the content changes later.
            progressView.post { progressView.visible(recyclerView.canScrollVertical()) }
            fl.addView(progressView)
            addMoreMenu(context, fl, user)
            return fl
        }

        // Adds nothing when the profile belongs to the signed-in account, so the current user
        // cannot remove a chat with themselves.
        fun addMoreMenu(context: Context, fl: FrameLayout, user: User) {
            if (user.id != CrslAccountManager.get().id) {
                val dots = ImageView(context)
                val pd = flLp(dotsWidth, dotsHeight, G.BOTTOM or G.END)
                pd.setMargin(right = dotsEndMargin, bottom = dotsBottomMargin)
                dots.layoutParams = pd
                dots.setSrcId(R.drawable.ic_more_vert)
                dots.scaleType = ImageView.ScaleType.CENTER_INSIDE
                dots.setTint(Color.WHITE)
                dots.background = ViewsHelper.createRipple(0xfff5f6fa.toInt(), true)
                // Both list items send the same chat_remove event with the session token and the
                // shown user's id. They differ only in the block flag, so item 0 sends false.
                dots.onClick {
                    context.showAlert(null, R.string.more_alert) {
                        setAdapter(object : ArrayAdapter<String>(context, R.layout.item_alertdialog) {}.apply {
                            addAll(context.getString(R.string.more_chat_remove), context.getString(R.string.more_not_show_again))
                        }) { dialog, which ->
                            // The second item of the list also blocks the user
                            val block = which == 1
                            Socket.get().send("chat_remove", ChatRemoveBody(CrslAccountManager.token(), user.id, block))
                            dialog.dismiss()
                        }
                    }
                }
                fl.addView(dots)
            }
        }

        // A new adapter for each sheet, filled with the user before the recycler gets it.
        private fun createUserProfileAdapter(user: User, withInfo: Boolean): UserInfoAdapter {
            val adapter = UserInfoAdapter()
            adapter.setUser(user, withInfo)
            return adapter
        }
    }


    object Dating {
        /**
         * The content height wraps the inflated layout, unlike the profile sheet's fixed height.
         */
        fun showMatchBottomSheet(context: Context, user: User): CrslBottomSheet {
            val sheet = CrslBottomSheet(context)
            sheet.setContentView(createMatchLayout(context, sheet, user), vgLp(MATCH_PARENT, WRAP_CONTENT))
            sheet.show()
            return sheet
        }

        private fun createMatchLayout(context: Context, sheet: CrslBottomSheet, user: User): View {
            // Inflated with no parent, so the layout params from the XML root are dropped.
            // setContentView in showMatchBottomSheet supplies MATCH_PARENT by WRAP_CONTENT
            // instead.
            val view = LayoutInflater.from(context).inflate(R.layout.view_match_sheet, null)
            // Shows the signed-in user's avatar next to the partner's, both at the large photo
            // size.
            view.findViewById<ImageView>(R.id.ivMyAvatar).loadAvatarCircle(CrslAccountManager.get().photos, Photo.Size.LARGE)
            view.findViewById<ImageView>(R.id.ivPartnerAvatar).loadAvatarCircle(user.photos, Photo.Size.LARGE)
            // Opens the chat with the matched user and then closes the sheet behind it.
            view.findViewById<Button>(R.id.btnChatNow).onClickWithLock {
                context.startActivity(ChatActivity.intent(context, user))
                sheet.dismiss()
            }
            // Marks step 1 as the active step of the match stepper.
            view.findViewById<CrslMatchStepper>(R.id.matchStepper).activePosition = 1
            // Starting the waves and dropping the user from likedMeUsers wait until the sheet is
            // shown. If the sheet is built but never shown, the liked-me list stays unchanged.
            sheet.setOnShowListener {
                view.findViewById<WaveView>(R.id.vWaves).startAnimation(WaveView.Mode.MATCH)
                DatingHelper.likedMeUsers.remove(user.id)
            }
            return view
        }

        /** Asks the reason and reports the user; [onReported] runs once the report is sent. */
        fun showReportDialog(context: Context, userId: Long, onReported: () -> Unit) {
            context.showAlert(R.string.dating_card_report_title_text) {
                setAdapter(object : ArrayAdapter<String>(
                    context, R.layout.item_dating_report_button
                ) {}.also {
                    // Spreads the string array into addAll, so each reason becomes one row in its
                    // array order.
                    it.addAll(*stringArray(R.array.dating_report_reasons))
                }) { di, which ->
                    DatingHelper.reportUser(userId, which + 1)
                    onReported()
                    di.dismiss()
                }
            }
        }
    }


    object Tutorial {
        /**
         * The finished flag for the direction is set in the dismiss listener. Any way of closing
         * the sheet, including the Got it button, marks that tutorial as done.
         */
        fun showSwipeTutorialBottomSheet(context: Context, direction: SwipeDirection): CrslBottomSheet {
            val sheet = CrslBottomSheet(context)
            sheet.setContentView(createSwipeTutorialView(context, sheet, direction), vgLp(MATCH_PARENT, WRAP_CONTENT))
            sheet.addOnDismissListener {
                // The when covers both enum constants. A new SwipeDirection would also need its
                // own Prefs flag here.
                when (direction) {
                    SwipeDirection.LEFT -> Prefs.Tutorial.isLeftFinish = true
                    SwipeDirection.RIGHT -> Prefs.Tutorial.isRightFinish = true

                }
            }
            sheet.show()
            return sheet
        }

        /**
         * Fills the inflated layout from the direction's icon, title and message. The button only
         * dismisses the sheet, which leaves the Prefs update to the dismiss listener.
         */
        private fun createSwipeTutorialView(context: Context, sheet: CrslBottomSheet, direction: SwipeDirection): View {
            val view = LayoutInflater.from(context).inflate(R.layout.view_tutorial_sheet, null)
            view.findViewById<ImageView>(R.id.ivIcon).setSrcId(direction.icon)
            view.findViewById<TextView>(R.id.tvTitle).setText(direction.title)
            view.findViewById<TextView>(R.id.tvMessage).setText(direction.message)
            view.findViewById<Button>(R.id.btnGotIt).onClickWithLock { sheet.dismiss() }
            return view
        }

        // Swipe Tutorial
        enum class SwipeDirection(@DrawableRes val icon: Int, @StringRes val title: Int, @StringRes val message: Int) {
            /**
             * Each constant holds the icon and two strings that createSwipeTutorialView reads.
             * showSwipeTutorialBottomSheet maps the constant to its own Prefs flag.
             */
            LEFT(R.drawable.ic_like, R.string.dating_tutorial_left_title, R.string.dating_tutorial_left_info),
            RIGHT(R.drawable.ic_dislike, R.string.dating_tutorial_right_title, R.string.dating_tutorial_right_info)
        }
    }

    object Chat {
        private val INPUT_MARGIN_SIDES = Screen.dp(48)
        private val STEPPER_MARGIN_SIDES = Screen.dp(24)
        private val STEPPER_TOP_PADDING = Screen.dp(20)
        private val STEPPER_BOTTOM_PADDING = Screen.dp(28)
        private val INPUT_PADDING_BOTTOM = Screen.dp(36)
        private val ATTACH_LR_PADDING = Screen.dp(20)
        private val ATTACH_TOP_PADDING = Screen.dp(26)
        private val ATTACH_BOTTOM_PADDING = Screen.dp(18)
        private val ATTACH_LEFT_MARGIN = Screen.dp(6)
        private val VIDEOCHAT_MARGIN_LEFT = Screen.dp(84)
        private val VIDEOCHAT_MARGIN_RIGHT = Screen.dp(6)
        /**
         * These ids are generated once for the process and tag the full-screen overlay roots, so
         * checkAndShow and isContainsThisTooltip can find them among the content view's children.
         */
        private val inputId = View.generateViewId()
        private val videochatId = View.generateViewId()
        private val attachAndVideochatId = View.generateViewId()
        /**
         * Looks only at direct children of the content view. A child carrying one of the tooltip
         * ids is animated out, and in its completion callback it is removed and the new overlay is
         * added and animated in. When none is found, the overlay is added and shown at once.
         */
        private fun checkAndShow(activity: Activity, view: View) {
            val group = activity.window.findViewById<ViewGroup>(android.R.id.content)
            val ids = intArrayOf(inputId, videochatId, attachAndVideochatId)
            var isContainsTooltip = false
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (ids.contains(child.id)) {
                    isContainsTooltip = true
                    child.animateGone { group.removeView(child) ; activity.window?.findViewById<ViewGroup>(android.R.id.content)?.addView(view) ; view.animateShow()}
                }
            }
            if (!isContainsTooltip) {
                activity.window?.findViewById<ViewGroup>(android.R.id.content)?.addView(view)
                view.animateShow()
            }
        }

        /**
         * Matches a single id against the direct children of the content view only.
         */
        private fun isContainsThisTooltip(activity: Activity, id: Int): Boolean {
            val group = activity.window.findViewById<View>(android.R.id.content) as ViewGroup
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (child.id == id) return true
            }
            return false
        }

        @JvmStatic
        fun showInputTooltip(activity: Activity, anchor: View) {
            // Returns early when this tooltip is already showing, so repeated calls do not stack
            // identical overlays.
            if (isContainsThisTooltip(activity, inputId)) return
            val context = activity
            val rootView = FrameLayout(context)
            rootView.id = inputId
            rootView.layoutParams = vgLp(MATCH_PARENT)
            // The overlay covers the whole content view, and a tap on it animates it out and then
            // removes it.
            rootView.onClickWithLock { rootView.animateGone {activity.window?.findViewById<ViewGroup>(android.R.id.content)?.removeView(rootView) }}
            val tooltip = CrslTooltipView(context)
            val lp = flLp(WRAP_CONTENT, G.BOTTOM)
            // The bottom margin equals the anchor's measured height, which places the tooltip just
            // above an anchor at the bottom of the screen. An anchor that has not been measured
            // yet gives 0, and the tooltip then sits on the bottom edge.
            lp.setMargin(left = INPUT_MARGIN_SIDES, right = INPUT_MARGIN_SIDES, bottom = anchor.measuredHeight)
            tooltip.layoutParams = lp
            tooltip.updatePadding(STEPPER_MARGIN_SIDES, STEPPER_MARGIN_SIDES, STEPPER_MARGIN_SIDES, INPUT_PADDING_BOTTOM)
            // The arrow position is the exact center X of the anchor's on-screen rect: an anchor
            // from 100 to 300 px gives 200f.
            tooltip.anchorCx = anchor.getLocationRectOnScreen().exactCenterX()
            tooltip.useElevation = true
            val stepper = CrslChatMatchStepper(context)
            // This tooltip shows step 2 with the second chat description.
            stepper.activePosition = 2
            stepper.descTextId = R.string.chat_tooltip_desc_2
            rootView.addView(tooltip)
            tooltip.addView(stepper)
            checkAndShow(activity, rootView)
        }

        @JvmStatic
        fun showStoryAndVideochatTooltip(activity: Activity, mode: ChatController.Mode, anchor: View, attachAnchor: View,
                                         listenView: View, stepperAnchor: View) {
            if (isContainsThisTooltip(activity, attachAndVideochatId)) return
            // first is the text of the upper tooltip, second the stepper description and third the
            // active step. LOCKED mode gives the story texts and step 2. Any other mode gives the
            // videochat texts and step 3.
            val res = when (mode) {
                ChatController.Mode.LOCKED -> Triple(R.string.chat_tooltip_story_desc, R.string.chat_tooltip_locked_desc, 2)
                else -> Triple(R.string.chat_tooltip_videochat_desc, R.string.chat_tooltip_desc_3, 3)
            }
            val context = activity
            val rootView = FrameLayout(context)
            rootView.id = attachAndVideochatId
            rootView.layoutParams = vgLp(MATCH_PARENT)
            rootView.onClickWithLock { rootView.animateGone {activity.window?.findViewById<ViewGroup>(android.R.id.content)?.removeView(rootView) }}
            val tooltip = CrslTooltipView(context)
            val lp = flLp(WRAP_CONTENT, G.TOP or G.END)
            // The second margin value is the anchor's measured height less 16 dp, so the tooltip
            // overlaps the anchor's lower part by that much.
            lp.setMargin(VIDEOCHAT_MARGIN_LEFT, anchor.measuredHeight - Screen.dp(16), VIDEOCHAT_MARGIN_RIGHT)
            tooltip.layoutParams = lp
            tooltip.updatePadding(ATTACH_LR_PADDING, ATTACH_TOP_PADDING, ATTACH_LR_PADDING, ATTACH_BOTTOM_PADDING)
            tooltip.gravity = G.TOP
            // The arrow follows attachAnchor, while the vertical position follows anchor's height,
            // so the two anchors can differ.
            tooltip.anchorCx = attachAnchor.getLocationRectOnScreen().exactCenterX()
            tooltip.useElevation = true
            // The style is applied both as theme and as default style
            val videochatDesc = TextView::class.java
                .getConstructor(Context::class.java, AttributeSet::class.java, Int::class.java)
                .newInstance(ContextThemeWrapper(context, R.style.Text_Medium), null, R.style.Text_Medium)
            videochatDesc.gravity = G.CENTER_HORIZONTAL
            videochatDesc.layoutParams = vgLp(WRAP_CONTENT)
            videochatDesc.setTextColor(0xff9093a3.toInt())
            // The upper tooltip shows the mode-dependent text from res.first.
            videochatDesc.setText(res.first)
            tooltip.addView(videochatDesc)

            // This second bubble is bottom-start aligned, and the layout listener below moves it
            // up.
            val stepperTooltip = CrslTooltipView(context)
            val stepperLp = flLp(WRAP_CONTENT, G.BOTTOM or G.START)
            stepperLp.setMargin(ATTACH_LEFT_MARGIN)
            stepperTooltip.layoutParams = stepperLp
            stepperTooltip.updatePadding(STEPPER_MARGIN_SIDES, STEPPER_TOP_PADDING, STEPPER_MARGIN_SIDES, STEPPER_BOTTOM_PADDING)
            stepperTooltip.gravity = G.BOTTOM
            stepperTooltip.anchorCx = stepperAnchor.getLocationRectOnScreen().exactCenterX()
            stepperTooltip.useElevation = true
            // Runs after every layout pass of listenView while the overlay is attached, so the stepper tooltip keeps following
            // listenView's top as it moves. For example, with a 1920 px screen and top = 1700,
            // translationY is -220 px, which lifts the bottom-aligned tooltip to that edge.
            val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    stepperTooltip.translationY = -(Screen.height - listenView.top).toFloat()
                }
            }
            // The listener is registered only while the overlay is attached to a window. Removing
            // it on detach keeps listenView from holding a stale listener after the overlay is
            // removed. Until the first layout after attaching, the bubble stays at its unshifted
            // bottom position.
            rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    listenView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                }
                override fun onViewDetachedFromWindow(v: View) {
                    listenView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                }
            })
            // The stepper takes its step and description from the mode-dependent triple.
            val stepper = CrslChatMatchStepper(context)
            stepper.activePosition = res.third
            stepper.descTextId = res.second
            stepperTooltip.addView(stepper)
            rootView.addView(tooltip)
            rootView.addView(stepperTooltip)
            // Both bubbles share one root, so a single tap dismisses them together, and
            // checkAndShow replaces any other chat overlay.
            checkAndShow(activity, rootView)
        }

    }

    /**
     * Builds one pager page from a RocketPage: a blue-tinted icon on a white oval and white medium
     * text, in a horizontal row centered in a full-size layout.
     */
    object Rocket {
        private val pagerPadding = Screen.dp(40)
        private val iconSize = Screen.dp(48)
        private val iconMargin = Screen.dp(16)
        fun createRocketPagerView(context: Context, item: RocketPage): LinearLayout {
            val ll = LinearLayout(context)
            ll.layoutParams = llLp(MATCH_PARENT, MATCH_PARENT)
            ll.orientation = LinearLayout.HORIZONTAL
            ll.gravity = G.CENTER
            // Gravity centers within the padded area, so the 40 dp bottom padding lifts the
            // centered row by 20 dp.
            ll.updatePadding(bottom = pagerPadding)
            val iconLp = vgLp(iconSize, bottom = iconMargin)
            val icon = ImageView(ll.context)
            icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            icon.setTint(0xff205af1.toInt())
            icon.background = ViewsHelper.getColoredOval(Color.WHITE)
            // The icon and the text both come from the page item, so a page's look depends only on
            // its iconId and descId.
            icon.setSrcId(item.iconId)
            ll.addView(icon, iconLp)
            val textLp = vgLp(WRAP_CONTENT)
            // The style is applied both as theme and as default style
            val text = TextView::class.java
                .getConstructor(Context::class.java, AttributeSet::class.java, Int::class.java)
                .newInstance(ContextThemeWrapper(context, R.style.Text_Medium), null, R.style.Text_Medium)
            // The text color is set after construction, so it replaces any color that Text_Medium
            // sets.
            text.setTextColor(Color.WHITE)
            text.setText(item.descId)
            ll.addView(text, textLp)
            return ll
        }
    }


}
