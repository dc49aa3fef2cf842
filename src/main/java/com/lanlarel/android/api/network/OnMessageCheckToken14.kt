/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * DatingLikedListResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.DatingLikedListResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken14: TypeToken<DatingLikedListResponse>() {
}
