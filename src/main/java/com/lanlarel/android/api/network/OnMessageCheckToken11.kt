/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * ChatRemoveResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ChatRemoveResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken11: TypeToken<ChatRemoveResponse>() {
}
