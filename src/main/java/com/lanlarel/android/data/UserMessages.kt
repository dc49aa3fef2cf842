/*
 * Keeps a short per-user history of recent message previews, stored as JSON in Prefs. Each call
 * reads the whole map, adds the new preview to that user's list and writes the map back.
 */
package com.lanlarel.android.data

import androidx.collection.LongSparseArray
import com.google.gson.reflect.TypeToken
import com.lanlarel.android.utils.GsonHelper
import com.lanlarel.android.utils.Prefs

data class UserMessages(val map: LongSparseArray<List<String>> = LongSparseArray()) {
    companion object {
        private class LastUserMessagesType : TypeToken<UserMessages>()

        fun getLastUserMessages(userId: Long, message: String): List<String> {
            val messages = GsonHelper.instance.fromJson<UserMessages>(Prefs.Notifications.usersMessages, LastUserMessagesType().type)
            /**
             * Keeps only the last five stored previews, so each saved list holds at most six
             * entries after the new one is added.
             */
            val list = messages.map.get(userId, emptyList()).takeLast(5).toMutableList()
            /**
             * A 150-character message is cut to its first 100 characters, newlines become spaces,
             * and the text is trimmed before "..." is added.
             */
            val msg = if (message.length > 100) "${message.substring(0, 100).replace('\n', ' ').trim()}..." else message
            list.add(msg)
            messages.map.put(userId, list)
            Prefs.Notifications.usersMessages = GsonHelper.toJson(messages)
            return list
        }
    }
}
