/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * ChatHistoryResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ChatHistoryResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken18: TypeToken<ChatHistoryResponse>() {
}
