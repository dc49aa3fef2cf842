/*
 * Gson TypeToken subclass that carries the ConfirmResponse type for deserialization.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.ConfirmResponse

class SocketWebSocketCheckFromJson1 : TypeToken<ConfirmResponse>()
