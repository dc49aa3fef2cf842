/*
 * Holds the signed-in user and auth token in memory, loading both from Prefs on the first get().
 * saveTemp and save both apply a ConfirmResponse's user, token and config values, but only save
 * also persists the user. Setting a non-null user posts updateAccountData on the application
 * handler. logout clears memory, helper caches, pending requests and all prefs.
 */
package com.lanlarel.android.data.account

import com.lanlarel.android.App
import com.lanlarel.android.api.responses.ConfirmResponse
import com.lanlarel.android.data.User
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.dating.DatingHelper
import com.lanlarel.android.utils.dialogs.DialogsHelper
import com.lanlarel.android.utils.exceptions.UserNotAuthenticatedException
import com.lanlarel.android.utils.launchPool
import com.lanlarel.android.utils.okhttp.NetworkHelper
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.GlobalScope

object CrslAccountManager {
    @Volatile
    private var instance: User? = null
        set(value) {
            field = value
            // A null user posts nothing, so reset and logout send no account update.
            if (field != null) {
                App.Consts.applicationHandler.post { NotificationCenter.postNotificationName(NotificationCenter.updateAccountData) }
            }
        }
    @Volatile
    private var token: String = ""

    val isLoggedIn: Boolean
        get() = instance != null && token.isBlank().not() && Prefs.Account.isContains()

    @Synchronized
    @Throws(UserNotAuthenticatedException::class)
    fun get(): User {
        // The user and token load together only while no user is held, so a later save is not
        // overwritten from Prefs.
        if (instance == null) {
            synchronized(CrslAccountManager::class.java) {
                if (instance == null) {
                    instance = Prefs.Account.get()
                    token = Prefs.Account.token
                }
            }
        }
        return instance!!
    }

    @Synchronized
    fun token(): String {
        get()
        return token
    }

    /**
     * Unlike save, the user stays only in memory; the token and config values are still written to
     * Prefs.
     */
    fun saveTemp(response: ConfirmResponse) {
        instance = response.user
        token = response.token!!
        Prefs.Account.token = response.token
        val config = response.config!!
        Prefs.Dating.superLikeCost = config.superLikeCost
        Prefs.Videochat.videochatDuration = config.videochatDuration
        Prefs.Videochat.videochatProlongingDuration = config.videochatProlongingDuration
        Prefs.Global.mediaUploadUrl = config.mediaUploadUrl
    }

    /**
     * Undoes saveTemp by dropping the in-memory user and token and blanking the stored token.
     */
    fun resetTemp() {
        instance = null
        token = ""
        Prefs.Account.token = ""
    }

    fun save(response: ConfirmResponse) {
        instance = response.user
        token = response.token!!
        Prefs.Account.save(response.user!!)
        Prefs.Account.token = response.token
        val config = response.config!!
        Prefs.Dating.superLikeCost = config.superLikeCost
        Prefs.Videochat.videochatDuration = config.videochatDuration
        Prefs.Videochat.videochatProlongingDuration = config.videochatProlongingDuration
        Prefs.Global.mediaUploadUrl = config.mediaUploadUrl
    }

    fun save(user: User) {
        instance = user
        Prefs.Account.save(user)
    }

    fun logout() {
        instance = null
        token = ""
        DatingHelper.clear()
        DialogsHelper.clear()
        NetworkHelper.cancelAllRequests()
        Prefs.clear()
        // Deleting the Firebase instance id runs off the caller's thread, and any exception is
        // ignored so that logout still finishes.
        GlobalScope.launchPool {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (e: Exception) {
            }
        }
        // Restarts the socket helper after the account data has been cleared.
        App.Consts.restartSocketHelper()
    }
}
