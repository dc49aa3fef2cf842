/*
 * Gson body for updating the profile under the caller's token. Every profile field is nullable and
 * defaults to null, so callers fill only what they change. Gender and SocialProfile are serialized
 * from their own types.
 */
package com.lanlarel.android.api.requests

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.Gender
import com.lanlarel.android.data.SocialProfile

class MyProfileBody(
    token: String,
    @SerializedName("photos_string_ids") val photosStringIds: List<String>? = null,
    @SerializedName("social_profile") val socialProfile: SocialProfile? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("birth") val birth: String? = null,
    @SerializedName("gender") val gender: Gender? = null
) : BaseBody(token)
