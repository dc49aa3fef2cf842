/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * AddCoinsResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.AddCoinsResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken16: TypeToken<AddCoinsResponse>() {
}
