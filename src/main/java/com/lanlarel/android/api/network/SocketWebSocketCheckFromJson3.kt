/*
 * Gson TypeToken subclass that carries the SMSCodeConfirmationResponse type for deserialization.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.responses.SMSCodeConfirmationResponse

class SocketWebSocketCheckFromJson3 : TypeToken<SMSCodeConfirmationResponse>()
