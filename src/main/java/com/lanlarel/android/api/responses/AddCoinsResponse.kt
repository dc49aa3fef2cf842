/*
 * Reply that Gson fills with an optional order_id, plus the inherited status fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName

data class AddCoinsResponse(
    @SerializedName("order_id")
    val orderId: String?,
) : BaseResponse()
