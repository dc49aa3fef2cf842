/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * FindStartResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.FindStartResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken8: TypeToken<FindStartResponse>() {
}
