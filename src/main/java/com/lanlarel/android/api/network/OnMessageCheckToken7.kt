/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * BaseResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.BaseResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken7: TypeToken<BaseResponse>() {
}
