/*
 * Gson TypeToken subclass that carries the MyProfileResponse type for deserialization.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.MyProfileResponse

class SocketWebSocketCheckFromJson12 : TypeToken<MyProfileResponse>()
