/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * MyProfileResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.MyProfileResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken6: TypeToken<MyProfileResponse>() {
}
