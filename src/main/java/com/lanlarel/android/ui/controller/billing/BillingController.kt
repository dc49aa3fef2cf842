/*
 * Runs the in-app store screen for either coins or rocket subscriptions, chosen by the type in the
 * controller's arguments. On creation it fills the adapter with header, content and terms rows,
 * then a UI coroutine loads SKU details for that type and broadcasts them through
 * NotificationCenter. The same coroutine then listens on the billing manager's purchase channel
 * and forwards each unacknowledged purchase to the server over Socket. Notifications carry the
 * user's picked SKU and the server's coin-credit result, which triggers consuming that purchase.
 * Attach and detach save and restore the status bar look.
 */
package com.lanlarel.android.ui.controller.billing

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.lanlarel.android.R
import com.lanlarel.android.adapters.BillingAdapter
import com.lanlarel.android.api.network.Socket
import com.lanlarel.android.api.requests.InAppConfirmBody
import com.lanlarel.android.api.requests.SubscriptionConfirmBody
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.billing.BillingEntry
import com.lanlarel.android.data.billing.BillingItem
import com.lanlarel.android.data.billing.CoinPack
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.data.billing.RocketSubscription
import com.lanlarel.android.ui.activity.billing.BillingActivity
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.FileLog
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.launchPool
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundColor
import com.lanlarel.android.utils.setDarkStatusBarIcons
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.setWhiteStatusBarIcons
import com.lanlarel.android.utils.toast
import com.lanlarel.android.utils.billing.BillingManager
import com.lanlarel.android.utils.billing.exception.BillingException
import kotlin.LazyThreadSafetyMode
import kotlin.lazy
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.consumeEach

class BillingController(args: Bundle? = null) :
    BaseController(args) {

    companion object {
        /**
         * The page is stored by ordinal so the bundle holds a plain Int, which the page getter
         * reads back with a default of 0.
         */
        fun create(type: BillingItem.Type, page: RocketPage = RocketPage.Likes): BillingController =
            BillingController(
                createBundle(
                    ".type" to type,
                    ".page" to page.ordinal
                )
            )
    }

    /**
     * Computed once on first read without synchronization; the cast fails if the bundle lacks a
     * BillingItem.Type under this key.
     */
    private val type: BillingItem.Type by lazy(LazyThreadSafetyMode.NONE) {
        this.args.getSerializable(".type") as BillingItem.Type
    }
    private val page: Int get() = args.getInt(".page", 0)

    private var prevUiVisibilityConfig: Int = 0
    /**
     * Holds the window's status bar color from before attach so onDetach can put it back.
     */
    private var prevStatusBarColor = -1

    /**
     * Set only by the checkedSkuId notification; stays null until the user picks a plan.
     */
    internal var pickedSkuId: String? = null

    /**
     * Replaced by loadCoins or loadSubs once SKU details arrive; the continue button searches it
     * for pickedSkuId.
     */
    internal var skuDetails: List<SkuDetails> = emptyList()

    internal val coinsPacks: List<CoinPack> by lazy(LazyThreadSafetyMode.NONE) {
        Prefs.Global.promotionResponse.coinPacks
    }

    internal val unlimSubscription: RocketSubscription? by lazy(LazyThreadSafetyMode.NONE) {
        Prefs.Global.promotionResponse.rocketsFixedUnlims.firstOrNull()
    }

    // Non-promo subscriptions, with the unlimited one inserted at the second position
    internal val subscriptions: List<RocketSubscription> by lazy(LazyThreadSafetyMode.NONE) {
        // For example, non-promo subscriptions [A, B, C] become [A, U, B, C] when an unlimited
        // subscription U exists.
        Prefs.Global.promotionResponse.rocketsSubscriptions
            .filter { !it.isPromo }
            .toMutableList()
            .apply { unlimSubscription?.let { add(1, it) } }
            .toList()
    }

    internal val billingManager: BillingManager = BillingManager()
    private val billingAdapter: BillingAdapter = BillingAdapter()

    // layout resource
    override val contentResId: Int = R.layout.controller_billing

    override val onCreateEvents: IntArray =
        intArrayOf(
            NotificationCenter.checkedSkuId,
            NotificationCenter.addCoinsSuccess
        )

    /**
     * p[0] is the SKU id for checkedSkuId; for addCoinsSuccess it is a success flag and p[1] the
     * order id of the purchase to consume.
     */
    override fun didReceivedNotification(id: Int, vararg p: Any?) {
        if (id == NotificationCenter.checkedSkuId) {
            pickedSkuId = p[0] as String
        } else if (id == NotificationCenter.addCoinsSuccess) {
            if (p[0] as Boolean) findAndConsumePurchase(p[1] as String)
        }
    }

    override fun initializeViews() {
        val root = containerView!!
        val toolbar = root.findViewById<FrameLayout>(R.id.toolbar)
        val ivToolbarLeftIcon = root.findViewById<ImageView>(R.id.ivToolbarLeftIcon)
        val tvToolbarTitle = root.findViewById<TextView>(R.id.tvToolbarTitle)
        val ivToolbarRightIcon = root.findViewById<ImageView>(R.id.ivToolbarRightIcon)
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)
        val btnContinue = root.findViewById<Button>(R.id.btnContinue)

        // The same color value is applied to the status bar in onAttach.
        toolbar.setBackgroundColor(-14656783)

        ivToolbarLeftIcon.setSrcId(R.drawable.ic_close)
        ivToolbarLeftIcon.setTint(-1)

        // Close the hosting billing activity if there is one, otherwise pop this controller
        ivToolbarLeftIcon.onClickWithLock {
            val billingActivity = activity as? BillingActivity
            if (billingActivity != null) {
                billingActivity.finish()
            } else {
                popThisController()
            }
        }

        tvToolbarTitle.setText(type.titleId)
        tvToolbarTitle.setTextColor(-1)

        ivToolbarRightIcon.gone()

        recycler.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = billingAdapter
        }

        // Each tap first checks whether the account already has a rocket boost, and if so shows a
        // message and starts no purchase.
        btnContinue.onClickWithLock {
            if (CrslAccountManager.get().isHasRocketBoost) {
                toast(R.string.billing_already_boosted)
            } else {
                // No match happens when nothing is picked yet or SKU details have not loaded,
                // which leads to the choose-plan toast.
                val sku = skuDetails.firstOrNull { it.sku == pickedSkuId }

                // The choose-plan toast also shows if launchUI yields null; otherwise the purchase
                // flow starts in a UI coroutine and any failure there shows the generic billing
                // error.
                if (sku == null || launchUI {
                        try {
                            billingManager.launchPurchaseFlow(activity!!, sku)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            toast(R.string.billing_error)
                        }
                    } == null) {
                    toast(R.string.billing_choose_plan)
                }
            }
        }
    }

    /**
     * Entries are set before SKUs load, so the list shows pack and subscription data from Prefs
     * while prices are still coming.
     */
    override fun onCreateActions() {
        createEntries()
        loadSkus()
    }

    /**
     * consumeEach keeps this coroutine suspended for as long as the channel stays open, so the
     * validation handling below runs for every batch of purchases the manager emits.
     */
    private fun loadSkus() {
        launchUI {
            try {
                when (type) {
                    BillingItem.Type.Coin -> loadCoins()
                    BillingItem.Type.Rocket -> loadSubs()
                }

                // Runs in the pool without being awaited, so the channel listening starts at once.
                checkAndConsumePurchases()

                // Send every new unacknowledged purchase to the server for validation
                billingManager.getChannel().consumeEach { purchases ->
                    purchases.filter { !it.isAcknowledged }.forEach { purchase ->
                        when {
                            // A coin purchase is matched by store id against the coin packs, so
                            // purchases of other products are ignored here.
                            purchase.sku in coinsPacks.map { it.storeId } -> requestValidateCoinsPurchase(
                                purchase
                            )
                            purchase.sku == unlimSubscription?.storeId || purchase.sku in subscriptions.map { it.storeId } -> requestValidateSubscription(
                                purchase
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Only BillingException shows a toast; other failures, such as a missing unlimited
                // subscription in loadSubs, are only printed.
                if (e is BillingException) {
                    toast(R.string.billing_error)
                }
            }
        }
    }

    /**
     * The server receives the SKU and purchase token; the purchase is consumed only after an
     * addCoinsSuccess notification with a true flag.
     */
    internal fun requestValidateCoinsPurchase(purchase: Purchase) {
        Socket.get().send("my_add_coin_from_payment", InAppConfirmBody(purchase.sku, purchase.purchaseToken))
    }

    internal fun requestValidateSubscription(purchase: Purchase) {
        Socket.get().send(
            "my_activate_subscription",
            SubscriptionConfirmBody(purchase.sku, purchase.purchaseToken)
        )
    }

    // Consumes acknowledged in-app purchases, except the unlimited subscription
    internal fun checkAndConsumePurchases(): Job = launchPool {
        // Queries INAPP purchases only, so subscription purchases are never consumed here.
        val allPurchases = billingManager.queryPurchases(BillingClient.SkuType.INAPP)
        if (allPurchases.isEmpty()) return@launchPool

        // The unlimited product is bought as an INAPP SKU, so it is skipped to keep it owned;
        // unacknowledged purchases are left for validation.
        allPurchases
            .filter { it.sku != unlimSubscription?.storeId && it.isAcknowledged }
            .forEach { consumePurchase(it) }
    }

    /**
     * Matches by order id; if no owned INAPP purchase has that id, nothing happens.
     */
    private fun findAndConsumePurchase(orderId: String): Job = launchPool {
        billingManager.queryPurchases(BillingClient.SkuType.INAPP)
            .firstOrNull { it.orderId == orderId }
            ?.let { consumePurchase(it) }
    }

    /**
     * Exceptions are caught so one failed consume does not stop the loops that call this for
     * several purchases.
     */
    internal suspend fun consumePurchase(purchase: Purchase) {
        try {
            billingManager.consumePurchase(purchase)
        } catch (e: Throwable) {
            if ("prod" == "preRelease") {
                FileLog.e(e.message ?: "", e)
            }
        }
    }

    /**
     * SKU details for every coin pack are queried as INAPP in one call, and the result is posted
     * with coinsSkusDetailsLoaded.
     */
    internal suspend fun loadCoins() {
        skuDetails =
            billingManager.querySkuDetails(
                BillingClient.SkuType.INAPP,
                coinsPacks.map { it.storeId }
            )

        NotificationCenter.postNotificationName(NotificationCenter.coinsSkusDetailsLoaded, skuDetails)
    }

    internal suspend fun loadSubs() {
        // The unlimited product is queried as INAPP and the rest as SUBS, so the two need separate
        // calls; the !! throws when no unlimited subscription exists.
        val unlimSku =
            billingManager.querySkuDetails(
                BillingClient.SkuType.INAPP,
                listOf(unlimSubscription!!.storeId)
            )
        val subs =
            billingManager.querySkuDetails(
                BillingClient.SkuType.SUBS,
                subscriptions.map { it.storeId })

        // The unlimited SKU comes first here, unlike its second position in subscriptions; lookups
        // go by sku id, so the order does not matter for purchasing.
        skuDetails = unlimSku + subs

        NotificationCenter.postNotificationName(NotificationCenter.subsSkusDetailsLoaded, skuDetails)
    }

    /**
     * Each type gets three rows in the same order: header, content, terms; only the rocket header
     * receives the page.
     */
    private fun createEntries() = billingAdapter.run {
        setNewData(
            when (type) {
                BillingItem.Type.Coin -> listOf(
                    BillingEntry.Header.Coins(),
                    BillingEntry.Content.Coins(type, coinsPacks),
                    BillingEntry.Terms(type)
                )
                BillingItem.Type.Rocket -> listOf(
                    BillingEntry.Header.Rocket(page),
                    BillingEntry.Content.Rocket(type, subscriptions),
                    BillingEntry.Terms(type)
                )
            }
        )
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 this stays 0, which makes onDetach fall back to dark icons.
            prevUiVisibilityConfig = activity?.window?.decorView?.systemUiVisibility ?: 0
        }
        activity?.setWhiteStatusBarIcons()

        activity?.window?.apply {
            prevStatusBarColor = statusBarColor
            statusBarColor = -14656783
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // A saved value of 0 is read as "nothing saved", so the fallback to dark icons also runs
        // when the original flags really were 0.
        if (prevUiVisibilityConfig != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.window?.decorView?.systemUiVisibility = prevUiVisibilityConfig
        } else {
            activity?.setDarkStatusBarIcons()
        }

        activity?.window?.statusBarColor = prevStatusBarColor
    }

    override fun onDestroyView(view: View) {
        // Clearing the adapter lets the destroyed RecyclerView be released while billingAdapter
        // lives on with the controller.
        view.findViewById<RecyclerView>(R.id.recycler).adapter = null
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // The billing manager belongs to this controller and is destroyed only here, after the
        // view is gone.
        billingManager.destroy()
        super.onDestroy()
    }
}
