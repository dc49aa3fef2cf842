/*
 * The token comes from BaseBody's default, CrslAccountManager.token(), which is read at
 * construction.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName

class LikeDislikeBody(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("is_super") val isSuperLike: Boolean = false
) : BaseBody()
