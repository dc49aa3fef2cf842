/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * ReconnectResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ReconnectResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken3: TypeToken<ReconnectResponse>() {
}
