package com.lanlarel.android.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale

/**
 * Server times are UTC "yyyy-MM-dd HH:mm:ss". Parsing with the UTC formatter and formatting with
 * the local one converts them to the device's zone.
 */
object DateUtils {

    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    val UTC_YYYY_MM_DD_HH_MM_SS: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN).withZone(ZoneOffset.UTC)

    val LOCAL_YYYY_MM_DD_HH_MM_SS: DateTimeFormatter = DateTimeFormatter.ofPattern(PATTERN).withZone(ZoneId.systemDefault())

    /** File-name stamp of saved photos and videos. */
    @JvmField
    val STORY_NAME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")

    /** A match lasts a day; the match ring shows the remaining share of it, in seconds. */
    const val TOTAL_EXPIRE_TIME = 24 * 60 * 60L

    private val TIME = DateTimeFormatter.ofPattern("HH:mm")
    private val DAY = DateTimeFormatter.ofPattern("d MMM", Locale.getDefault())
    private val DAY_OF_YEAR = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault())

    /**
     * A local "yyyy-MM-dd HH:mm:ss" time as the lists show it: the time for today, else the day,
     * with the year when it is not this year.
     */
    fun getDialogTime(local: String): String {
        val time = LocalDateTime.parse(local, LOCAL_YYYY_MM_DD_HH_MM_SS)
        val today = LocalDate.now()
        return when {
            time.toLocalDate() == today -> TIME.format(time)
            time.year == today.year -> DAY.format(time)
            else -> DAY_OF_YEAR.format(time)
        }
    }

    /**
     * Whole calendar days from the first date to the second, both "yyyy-MM-dd HH:mm:ss" (a chat
     * message's time may be null in the model, but the server always sends it).
     */
    fun daysBetween(from: String?, to: String?): Long =
        ChronoUnit.DAYS.between(LocalDate.parse(from, LOCAL_YYYY_MM_DD_HH_MM_SS), LocalDate.parse(to, LOCAL_YYYY_MM_DD_HH_MM_SS))

    /** 65_000 ms gives "01:05". */
    fun MM_SS(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
