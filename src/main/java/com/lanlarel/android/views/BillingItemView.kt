/*
 * A FrameLayout cell that shows one purchasable item, either a coin pack or a subscription, as a
 * top badge, an icon, a title, a price subtitle and an optional info badge. setCoinData or
 * setRocketData fills in the fixed texts and the item's skuId. Price subtitles arrive later
 * through NotificationCenter, and only while the view is attached to a window. The same channel
 * carries the checked state, so every cell reacts when any cell is tapped. onLayout moves the
 * background and the content down by half the badge height, so the badge sits across the top edge
 * of the card.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.lanlarel.android.R
import com.lanlarel.android.data.billing.BillingItem
import com.lanlarel.android.data.billing.BillingItem.Size
import com.lanlarel.android.data.billing.BillingItem.Type
import com.lanlarel.android.data.billing.CoinPack
import com.lanlarel.android.data.billing.RocketSubscription
import com.lanlarel.android.utils.Lang
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsHelper.BillingItemBackground
import com.lanlarel.android.utils.font
import com.lanlarel.android.utils.plurals
import com.lanlarel.android.utils.string
import com.lanlarel.android.utils.flLp
import com.lanlarel.android.utils.vgLp
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.updatePadding
import com.lanlarel.android.utils.hide
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.show
import com.lanlarel.android.utils.visible
import com.lanlarel.android.utils.setSrcId
import org.threeten.bp.Period

class BillingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), NotificationCenterDelegate {
    private companion object {
        /**
         * Padding added on top of the badge style's own padding, for both badge TextViews.
         */
        private val TEXT_LR_PADDING = Screen.dp(8)
        private val TEXT_TOP_PADDING = Screen.dp(1)
        private val TEXT_BOTTOM_PADDING = Screen.dp(2)
        private val margins = Screen.dp(12)
    }

    /**
     * Set only by setCoinData; setupCoinsDetails divides by it, so a coin cell must receive its
     * pack before the coin price details arrive.
     */
    private var coinsCount: Int? = null
    private var isChecked = false
    /**
     * Assigned in setCommonData. The sku-details handlers compare it with each SkuDetails.sku, so
     * it must be set before those notifications arrive.
     */
    lateinit var skuId: String
        private set

    private var subscribePeriod: RocketSubscription.SubscribePeriod? = null
    /**
     * Drawn as the cell background; setChecked and onLayout also change its checked state and top
     * padding.
     */
    private val bg = BillingItemBackground()
    private val popularBadge: TextView
    private val icon: ImageView
    private val title: TextView
    private val subtitle: TextView
    private val additionText: TextView
    private val container: ViewGroup

    /**
     * Builds a fixed child tree: the badge sits directly in this frame, and a centred vertical
     * column holds the icon, title, subtitle and info text.
     */
    init {
        background = bg

        popularBadge = styledTextView(context, R.style.BillingItemBadge).apply {
            setBackgroundId(R.drawable.green_drop_gradient)
            setTextColor(Color.WHITE)
            typeface = font(R.font.roboto)
            updatePadding(TEXT_LR_PADDING, paddingTop + TEXT_TOP_PADDING, TEXT_LR_PADDING, paddingBottom + TEXT_BOTTOM_PADDING)
            // Hidden but still measured, so onLayout can read its height before any item makes it
            // visible.
            hide()
            addView(this, flLp(WRAP_CONTENT, 49))
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        icon = ImageView(layout.context)
        // The icon is 40dp, with the shared 12dp margin below it.
        layout.addView(icon, vgLp(Screen.dp(40), bottom = margins))
        title = styledTextView(context, R.style.BillingItemTitle).apply {
            setTextColor(0xFF262629.toInt())
            isAllCaps = true
        }
        layout.addView(title, vgLp(WRAP_CONTENT))
        subtitle = styledTextView(context, R.style.BillingItemSubtitle).apply {
            setTextColor(0xFFBCBECC.toInt())
        }
        layout.addView(subtitle, vgLp(WRAP_CONTENT, bottom = margins))
        additionText = styledTextView(context, R.style.BillingItemBadge).apply {
            setTextColor(Color.WHITE)
            updatePadding(TEXT_LR_PADDING, paddingTop + TEXT_TOP_PADDING, TEXT_LR_PADDING, paddingBottom + TEXT_BOTTOM_PADDING)
            gone()
        }
        layout.addView(additionText, vgLp(WRAP_CONTENT))
        addView(layout, flLp(WRAP_CONTENT, Gravity.CENTER))
        container = layout
    }

    // Creates a TextView themed with the given style, passing it also as the default style
    private fun styledTextView(context: Context, style: Int): TextView =
        TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java, Int::class.java)
            .newInstance(ContextThemeWrapper(context, style), null, style)

    /**
     * Keeps the flag and also forwards it to the background drawable, which draws the selected
     * look.
     */
    fun setChecked(checked: Boolean) {
        isChecked = checked
        bg.isChecked = checked
    }

    /**
     * Each of the three ids is registered in onAttachedToWindow. Price ids carry the full list of
     * SkuDetails, and each cell picks only the entry whose sku matches its own skuId.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.coinsSkusDetailsLoaded -> {
                val skuDetails = args[0] as List<SkuDetails>
                skuDetails.find { it.sku == skuId }?.let { setupCoinsDetails(it) }
            }
            NotificationCenter.subsSkusDetailsLoaded -> {
                val skuDetails = args[0] as List<SkuDetails>
                skuDetails.find { it.sku == skuId }?.let { setupSubsDetails(it) }
            }
            // One pick per page: the picked cell is checked, the others (empty cells too) unchecked.
            NotificationCenter.checkedSkuId -> setChecked(::skuId.isInitialized && args[0] == skuId)
        }
    }

    fun setCoinData(pack: CoinPack) {
        coinsCount = pack.coin
        title.text = plurals(R.plurals.coins, pack.coin)
        setCommonData(pack, Type.Coin)
    }

    fun setRocketData(subscription: RocketSubscription) {
        subscribePeriod = subscription.period
        title.text = string(subscription.period.periodName)
        setCommonData(subscription, Type.Rocket)
    }

    /**
     * Shared by both item kinds: stores the sku, wires the click, sets the badge text, chooses the
     * icon, and chooses the info badge.
     */
    private fun setCommonData(item: BillingItem, type: Type) {
        skuId = item.storeId
        // Only a cell holding an item can be picked; BillingController keeps the posted id.
        setOnClickListener { NotificationCenter.postNotificationName(NotificationCenter.checkedSkuId, skuId) }
        popularBadge.apply {
            visible(item.isHighlighted, false)
            setText(type.highlightedTextId)
        }
        icon.setSrcId(getIcon(type, item.iconSize))
        additionText.apply {
            when {
                // A store id containing "forever" in any case always gets the "best" badge,
                // whatever its discount or isBest value.
                item.storeId.contains("forever", ignoreCase = true) -> {
                    setBackgroundId(R.drawable.green_drop_badge_background)
                    setText(R.string.item_info_best)
                    show()
                }
                else -> {
                    // Shown when the item has a discount or is marked best. The discount branch
                    // wins when both are set.
                    visible(item.isBest || item.discount != 0)
                    when {
                        item.discount != 0 -> { // TODO hardcode
                            setBackgroundId(R.drawable.green_drop_gradient)
                            val spannableBuilder = SpannableStringBuilder()
                            // For example, a discount of 20 reads "<save> 20 %" for coins or
                            // non-English text, and "20 % <off>" for an English rocket
                            // subscription. The non-breaking spaces keep the parts on one line.
                            if (type == Type.Coin || !Lang.isEng) {
                                spannableBuilder.append(string(R.string.item_info_save)).append("\u00A0")
                            }
                            spannableBuilder.append(String.format("%d %%", item.discount))
                            if (type == Type.Rocket && Lang.isEng) {
                                spannableBuilder.append("\u00A0").append(string(R.string.item_info_off))
                            }
                            text = SpannedString(spannableBuilder)
                        }
                        item.isBest -> {
                            setBackgroundId(R.drawable.green_drop_badge_background)
                            setText(R.string.main_best)
                        }
                    }
                }
            }

        }
    }

    /**
     * Maps an item kind and size to its icon. Any other size gives 0, which no drawable resource
     * uses.
     */
    @DrawableRes
    private fun getIcon(type: Type, size: Size): Int = when (type) {
        Type.Coin -> when (size) {
            Size.Small -> R.drawable.ic_coin_small
            Size.Medium -> R.drawable.ic_coins_medium
            Size.Large -> R.drawable.ic_coins_large
            Size.Single -> R.drawable.ic_coin_single
            else -> 0
        }
        Type.Rocket -> when (size) {
            Size.Small -> R.drawable.ic_7_days_rocket
            Size.Medium -> R.drawable.ic_month_rocket
            Size.Large -> R.drawable.ic_yearly_rocket
            Size.Forever -> R.drawable.ic_rocket_forever
            else -> 0
        }
    }

    /**
     * priceAmountMicros 4990000 gives 4.99, and 4.99 spread over 100 coins gives 0.0499 per coin.
     * With a single coin, the last space-separated word of the formatted string is dropped.
     */
    private fun setupCoinsDetails(skuDetails: SkuDetails) {
        val prices = skuDetails.priceAmountMicros / 1000000f
        val priceString = prices / coinsCount!!
        subtitle.text = string(R.string.pack_ppc, priceString, skuDetails.price.extractCurrencyCode())
                .let {
                    if (coinsCount == 1) {
                        it.substringBeforeLast(' ')
                    } else it
                }
    }

    /**
     * An in-app product shows its raw price. Subscriptions show a per-unit price: for a period of
     * P1Y at 59.99, that is 59.99 / 12 = 4.99, which toInt turns into 4 per month.
     */
    private fun setupSubsDetails(skuDetails: SkuDetails) {
        subtitle.text = when (skuDetails.type) {
            BillingClient.SkuType.INAPP -> skuDetails.price
            else -> {
                val period = Period.parse(skuDetails.subscriptionPeriod)
                val prices = skuDetails.priceAmountMicros / 1000000f
                val (daysPrice, stringRes) = when {
                    period.toTotalMonths() > 0 -> (prices / period.toTotalMonths()) to R.string.period_month
                    // Period.parse stores weeks as days, so P1W gives days = 7. Any multiple of 7
                    // shows a weekly price, and other day counts show a daily price.
                    period.days > 0 -> {
                        if (period.days % 7 == 0) {
                            (prices / (period.days / 7)) to R.string.period_week
                        } else {
                            (prices / period.days) to R.string.period_day
                        }
                    }
                    else -> throw IllegalArgumentException("Unknown period!")
                }
                string(R.string.subsc_price_month, daysPrice.toInt(), skuDetails.price.extractCurrencyCode(), string(stringRes))
            }
        }

    }

    /**
     * Strips digits and commas and trims the rest, so "1,99 €" gives "€". Dots and other symbols
     * stay.
     */
    private fun String.extractCurrencyCode(): String {
        val noNumbersPrice = this.replace("[0-9,]".toRegex(), "")
        return noNumbersPrice.trim()
    }

    /**
     * Runs after the children are measured. Half the badge height pushes the background and the
     * column down, so the badge overlaps the top border.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val halfCoinHeight = popularBadge.measuredHeight / 2
        bg.updatePaddingTop(halfCoinHeight)
        container.updatePadding(top = halfCoinHeight)
    }

    /**
     * Registration is tied to attachment, so detached cells get no price or checked updates. Cells
     * attached later depend on those notifications being posted again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NotificationCenter.addFew(this to intArrayOf(NotificationCenter.coinsSkusDetailsLoaded, NotificationCenter.subsSkusDetailsLoaded, NotificationCenter.checkedSkuId))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeFew(this to intArrayOf(NotificationCenter.coinsSkusDetailsLoaded, NotificationCenter.subsSkusDetailsLoaded, NotificationCenter.checkedSkuId))
    }
}
