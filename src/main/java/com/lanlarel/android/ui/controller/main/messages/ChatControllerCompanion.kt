package com.lanlarel.android.ui.controller.main.messages

import android.os.Bundle
import com.lanlarel.android.data.User
import com.lanlarel.android.utils.createBundle

object ChatControllerCompanion {

    /**
     * A non-null friend takes priority over friendId. A friendId of -1 means no id, so with
     * neither set, null is returned.
     */
    fun create(friendId: Long, friend: User?): ChatController? {
        val bundle: Bundle = when {
            friend != null -> createBundle("friend" to friend)
            friendId != -1L -> createBundle("friend_id" to friendId)
            else -> return null
        }
        return ChatController(bundle)
    }
}
