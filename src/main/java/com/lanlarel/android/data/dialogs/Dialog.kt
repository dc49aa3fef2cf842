/*
 * Holds one chat dialog parsed from JSON and derives display text from its timestamps. The start
 * and end strings are parsed into UTC date-times on first read and then cached. timeRemain counts
 * seconds to the end against the current UTC clock, and the other properties format that count or
 * pick a timestamp to show.
 */
package com.lanlarel.android.data.dialogs

import com.google.gson.annotations.SerializedName
import com.lanlarel.android.R
import com.lanlarel.android.data.ChatMessage
import com.lanlarel.android.data.User
import com.lanlarel.android.utils.DateUtils
import com.lanlarel.android.utils.appCtx
import com.lanlarel.android.utils.plurals
import java.util.concurrent.TimeUnit
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class Dialog(
    @SerializedName("user") val user: User?,
    @SerializedName("message") var message: ChatMessage?,
    @SerializedName("unread") val unreadCount: Int,
    @SerializedName("created") val created: String,
    @SerializedName("delivered") val delivered: String,
    @SerializedName("read") val readed: String,
    @SerializedName("new") val isNew: Boolean,
    @SerializedName("is_unlocked") val isUnlocked: Boolean,
    @SerializedName("started") val started: String,
    @SerializedName("ended") val ended: String
) {

    private var start: ZonedDateTime? = null
        get() {
            if (field == null) {
                field = ZonedDateTime.from(DateUtils.UTC_YYYY_MM_DD_HH_MM_SS.parse(started))
            }
            return field
        }

    /**
     * Parsed on first read and kept in the backing field.
     */
    private var end: ZonedDateTime? = null
        get() {
            if (field == null) {
                field = ZonedDateTime.from(DateUtils.UTC_YYYY_MM_DD_HH_MM_SS.parse(ended))
            }
            return field
        }

    val timeRemain: Long
        get() {
            val now = ZonedDateTime.now(ZoneId.of("UTC")).toEpochSecond()
            // Positive before the end and negative once it has passed.
            return end!!.toEpochSecond() - now
        }

    val formattedTimeRemain: String
        get() {
            val remain = timeRemain
            val hours = TimeUnit.SECONDS.toHours(remain)
            val minutes = TimeUnit.SECONDS.toMinutes(remain)
            // For 3725 seconds, hours is 1 and minutes is 62, so the minutes argument is 62 - 60 =
            // 2.
            return appCtx.getString(R.string.subscribe_dialog_remain, hours, minutes - TimeUnit.HOURS.toMinutes(hours))
        }

    val expiredString: String
        get() {
            // The absolute value lets this also describe time past expiry. For -90000 seconds,
            // hours is 25, so it shows days as 25 / 24 = 1.
            val hours = Math.abs(TimeUnit.SECONDS.toHours(timeRemain)).toInt()
            return if (hours < 24) {
                plurals(appCtx, R.plurals.hours, hours)
            } else {
                plurals(appCtx, R.plurals.days, hours / 24)
            }
        }

    val time: String
        get() {
            // The order is created for a new dialog, then read when longer than five characters,
            // then delivered, then the message's own created time.
            val date = if (isNew) {
                created
            } else if (readed.length > 5) {
                readed
            } else if (delivered.isNotBlank())
                delivered
            else
                message!!.created

            return DateUtils.UTC_YYYY_MM_DD_HH_MM_SS
                .parse(date).let {
                    DateUtils.LOCAL_YYYY_MM_DD_HH_MM_SS.format(it)
                }.let {
                    DateUtils.getDialogTime(it)
                }

        }

}
