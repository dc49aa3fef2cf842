/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * ConfirmResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ConfirmResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken1: TypeToken<ConfirmResponse>() {
}
