/*
 * Checks the profile's coin and rocket boost pages against the test server and the test
 * BillingClient. open() saves an account, starts MainActivity, waits for the catalogue and for
 * store prices, and returns the full-screen container. Cells are then picked by their four item
 * ids and bought with Continue. A purchase counts only if it is marked paid both in the store and
 * on the server. owned() reads what the store still holds, which tells whether a purchase was
 * consumed.
 */
package com.lanlarel.android.ui.controller.billing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lanlarel.android.AppTestBase
import com.lanlarel.android.R
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.views.BillingItemView
import com.lanlarel.android.views.CrslBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubserver.StubClient

class BillingControllerTest : AppTestBase() {
    /**
     * Set by open(). owned() and the reopen step need it, so they must run after open().
     */
    private lateinit var main: MainActivity
    /**
     * The four pack cells in page order; lists built from it are compared with pack ids by
     * position.
     */
    private val cells = intArrayOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4)

    /**
     * Empties the store before each test, so no purchase carries over.
     */
    @Before
    fun emptyStore() = BillingClient.testReset()

    @Test
    fun coinPageShowsBalancePacksAndStorePrices() {
        val page = open(R.id.btnCoins)
        assertEquals("Coins", page.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals("0", page.findViewById<TextView>(R.id.tvCandyCount).text.toString())
        // The coin cells hold the packs in ascending order.
        assertEquals(listOf("coins_10", "coins_50", "coins_150", "coins_500"), cells.map { cell(page, it).skuId })
        assertTrue(texts(cell(page, R.id.item2)).containsAll(listOf("50 coins", "0.02 USD per\u00a0coin")))
        page.findViewById<RecyclerView>(R.id.recycler).scrollToPosition(2)
        idle(100)
        assertTrue(texts(page).any { it.startsWith("Coins are spent on super likes") })
    }

    @Test
    fun rocketPageShowsHeaderPagerAndSubscriptions() {
        val page = open(R.id.btnBoost)
        assertEquals("Rocket boost", page.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        val pager = page.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        assertEquals(listOf("rocket_week", "rocket_forever", "rocket_month", "rocket_six_months"), cells.map { cell(page, it).skuId })
        assertTrue(texts(cell(page, R.id.item1)).containsAll(listOf("1 week", "0 USD / month")))
        assertTrue(texts(cell(page, R.id.item2)).contains("0,99 USD"))
    }

    @Test
    fun pickedPackIsCheckedAndContinueLaunchesAnUnpaidFlow() {
        val page = open(R.id.btnCoins)
        cell(page, R.id.item3).performClick()
        // Only the clicked cell is checked: item3 gives false, false, true, false.
        assertEquals(listOf(false, false, true, false), cells.map { (cell(page, it).background as ViewsHelper.BillingItemBackground).isChecked })
        page.findViewById<View>(R.id.btnContinue).performClick()
        idle(800)
        // Nothing was marked paid, so the flow ends with no toast, no purchase and the balance
        // still 0.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(owned().isEmpty())
        assertEquals(0, CrslAccountManager.get().coins)
    }

    @Test
    fun paidCoinPurchaseRaisesTheBalanceAndIsConsumed() {
        val page = open(R.id.btnCoins)
        val purchase = BillingClient.testMarkPaid("coins_50")
        // The server is told of the same token and order, so the app's validation of the receipt
        // succeeds and credits the 50 coins.
        server.markPaid(purchase.purchaseToken, purchase.orderId)
        buy(page, R.id.item2)
        waitFor("the new balance") { page.findViewById<TextView>(R.id.tvCandyCount).text.toString() == "50" }
        // Consumed means the store holds no purchase any more.
        waitFor("the purchase consumed") { owned().isEmpty() }
    }

    @Test
    fun paidSubscriptionActivatesTheBoost() {
        val page = open(R.id.btnBoost)
        val purchase = BillingClient.testMarkPaid("rocket_month")
        server.markPaid(purchase.purchaseToken, purchase.orderId)
        buy(page, R.id.item3)
        waitFor("the boost") { CrslAccountManager.get().isHasRocketBoost }
    }

    @Test
    fun continueRefusesABoostOwner() {
        val owner = user("Rob", 1)
        // Rob already has a rocket_month boost, so Continue on any rocket cell is refused with a
        // toast.
        rocket(owner, "rocket_month")
        val rocketPage = open(R.id.btnBoost, owner)
        buy(rocketPage, R.id.item1)
        assertEquals("You already have the rocket boost", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nothingPickedOrUnpaidValidationBuysNothingAndAnAcknowledgedLeftoverIsConsumedOnReopen() {
        val page = open(R.id.btnCoins)
        // Continue with no cell picked only shows a toast.
        page.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals("Choose a plan", ShadowToast.getTextOfLatestToast())
        idle(600)
        // Paid in the store but not on the server, so validation fails: the balance stays 0 and
        // the purchase stays owned.
        val purchase = BillingClient.testMarkPaid("coins_10")
        buy(page, R.id.item1)
        idle(1000)
        assertEquals("0", page.findViewById<TextView>(R.id.tvCandyCount).text.toString())
        assertEquals(listOf(purchase.purchaseToken), owned().map { it.purchaseToken })

        // An acknowledged but unconsumed purchase is the leftover that the reopened coin page must
        // consume.
        BillingClient.testAcknowledge(purchase.purchaseToken)
        page.findViewById<View>(R.id.ivToolbarLeftIcon).performClick()
        idle(200)
        // Leaving through the toolbar's left icon and opening the coins line again shows the page
        // anew; owned() turning empty proves the leftover was consumed.
        main.findViewById<View>(R.id.btnCoins).performClick()
        waitFor("the leftover consumed") { owned().isEmpty() }
    }

    /** Starts the app with [client]'s saved account and opens the profile's [line] (coins or boost). */
    private fun open(line: Int, client: StubClient = user("Max", 1)): ViewGroup {
        // Saved before start so the app signs in as client.
        saveAccount(client)
        main = startApp(MainActivity::class.java)
        // The pages are opened only once coin packs have arrived in the saved promotion response.
        waitFor("the catalogue") { Prefs.Global.promotionResponse.coinPacks.isNotEmpty() }
        // The Profile tab is selected directly on the bar, which holds the coins and boost lines.
        main.findViewById<CrslBottomNavigation>(R.id.navBar).setSelected(CrslBottomNavigation.Buttons.Profile.id)
        idle(100)
        main.findViewById<View>(line).performClick()
        val page = main.findViewById<ViewGroup>(R.id.fullScreenContainer)
        // Waits until the fourth cell exists and one of its texts holds USD, meaning store prices
        // have reached the last cell.
        waitFor("store prices") { page.findViewById<View>(R.id.item4) != null && texts(cell(page, R.id.item4)).any { "USD" in it } }
        return page
    }

    private fun buy(page: View, item: Int) {
        cell(page, item).performClick()
        page.findViewById<View>(R.id.btnContinue).performClick()
    }

    private fun cell(page: View, id: Int) = page.findViewById<BillingItemView>(id)

    /**
     * Depth-first texts of all TextViews under v; other leaves add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** The purchases the store stand-in holds. */
    private fun owned(): List<Purchase> = BillingClient.newBuilder(main).setListener { _, _ -> }.build().run {
        // The listeners do nothing; the purchases are read right after the connection is started.
        startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        // Only in-app purchases are queried, so coin packs are listed and subscriptions are not.
        queryPurchases(BillingClient.SkuType.INAPP).purchasesList
    }
}
