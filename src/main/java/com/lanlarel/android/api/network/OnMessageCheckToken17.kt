/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * ChatListResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ChatListResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken17: TypeToken<ChatListResponse>() {
}
