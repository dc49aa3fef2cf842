/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * GetUserProfileResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.GetUserProfileResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken19: TypeToken<GetUserProfileResponse>() {
}
