/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * DatingListResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.DatingListResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken12: TypeToken<DatingListResponse>() {
}
