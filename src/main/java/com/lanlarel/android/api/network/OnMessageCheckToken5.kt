/*
 * Gson TypeToken subclass whose type argument, read from its superclass signature, is
 * MyPromotionResponse.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.MyPromotionResponse

@Suppress("RemoveExplicitSuperQualifier")
class OnMessageCheckToken5: TypeToken<MyPromotionResponse>() {
}
