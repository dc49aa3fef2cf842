/*
 * Gson maps each JSON event onto this single flat class through the @SerializedName keys. Each
 * event sets only the fields it carries and leaves the rest null or at their defaults.
 */
package com.lanlarel.android.api.events

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.data.BanStatus
import com.lanlarel.android.data.ChatMessage
import com.lanlarel.android.data.Match
import com.lanlarel.android.data.Relay
import com.lanlarel.android.data.User

/**
 * Several property names differ from their JSON keys, such as photoId from "string_id" and
 * videochatMessage from "text", so the annotations, not the names, decide the mapping.
 */
data class CrslEvent(
    @SerializedName("event")
    val name: String?,
    @SerializedName("event_id")
    val eventId: Int,
    @SerializedName("videochat_type")
    val videochatType: String?= "",
    @SerializedName("videochat_uuid")
    val videochatUUID: String?= "",
    @SerializedName("user")
    val user: User?=null,
    @SerializedName("relay")
    val relay: Relay?,
    @SerializedName("voip_data")
    val voipData: String?="",
    @SerializedName("text")
    val videochatMessage: String?="",
    @SerializedName("existent")
    val faceExisting: Boolean= false,
    @SerializedName("coin")
    val coin: Int = 0,
    @SerializedName("string_id")
    val photoId: String?,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("message")
    val message: ChatMessage?,
    @SerializedName("blocking_status")
    val banStatus: BanStatus?= BanStatus.NO,
    @SerializedName("match")
    val match: Match?,
    @SerializedName("reason")
    val friendedReason: FriendedReason?,
)
