/*
 * Checks that starting the app with a saved account refreshes it from the server's profile. It
 * also checks that the upload address, coin packs and masks arrive, and that the account manager
 * reports the same name as the stored account.
 */
package com.lanlarel.android.api.network

import com.lanlarel.android.AppTestBase
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.ui.activity.main.MainActivity
import com.lanlarel.android.utils.MasksManager
import com.lanlarel.android.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SocketStartTest : AppTestBase() {

    @Test
    fun savedAccountConnectsAndStoresWhatTheServerReturns() {
        val stored = saveAccount(user("Ann"))
        // A stale local name, so the assertions prove the server's profile replaced it.
        Prefs.Account.save(stored.copy(name = "stale name"))

        startApp(MainActivity::class.java)
        val http = "http://127.0.0.1:${server.httpPort()}"
        // The upload URL on the test server's HTTP port signals that the start replies have been
        // stored.
        waitFor("start replies") { Prefs.Global.mediaUploadUrl == "$http/upload" }

        assertEquals("Ann", Prefs.Account.get().name)
        assertEquals("Ann", CrslAccountManager.get().name)
        assertTrue(Prefs.Global.promotionResponse.coinPacks.isNotEmpty())
        waitFor("masks") { MasksManager.masks.size() == 3 }
    }
}
