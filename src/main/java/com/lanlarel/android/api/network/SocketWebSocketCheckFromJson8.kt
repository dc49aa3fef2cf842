/*
 * Gson TypeToken subclass that carries the UpdatePushTokenResponse type for deserialization.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.UpdatePushTokenResponse

class SocketWebSocketCheckFromJson8 : TypeToken<UpdatePushTokenResponse>()
