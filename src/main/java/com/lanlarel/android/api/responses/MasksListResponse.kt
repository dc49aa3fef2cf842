/*
 * Reply holding a mask_list of Mask entries, which defaults to empty, plus status fields.
 */
package com.lanlarel.android.api.responses

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.utils.Mask

data class MasksListResponse(
    @SerializedName("mask_list")
    val masks: List<Mask> = emptyList(),
) : BaseResponse()
