/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * MasksListResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.MasksListResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken20: TypeToken<MasksListResponse>() {
}
