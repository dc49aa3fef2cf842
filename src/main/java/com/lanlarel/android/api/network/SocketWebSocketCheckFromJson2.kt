/*
 * Gson TypeToken subclass that carries the BaseResponse type for deserialization.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.BaseResponse

class SocketWebSocketCheckFromJson2 : TypeToken<BaseResponse>()
