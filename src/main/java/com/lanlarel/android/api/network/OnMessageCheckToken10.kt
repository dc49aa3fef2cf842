/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * ChatWriteResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ChatWriteResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken10: TypeToken<ChatWriteResponse>() {
}
