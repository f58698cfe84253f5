// Replacement for thunder413 DateTimeUtils, written from its callers in this project. getTimeAgo
// gives the English phrases that utilities/MegaTimeUtils.formatToPTBR translates: "few moments
// ago", "5min ago", "3h ago", "Yesterday at 10:00", "4d ago", "2m ago" (months).
package com.github.thunder413.datetimeutils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateTimeUtils {

    private var timeZone: TimeZone = TimeZone.getDefault()

    /** The zone used from now on by formatWithPattern and getTimeAgo, e.g. "UTC". */
    fun setTimeZone(zone: String) {
        timeZone = TimeZone.getTimeZone(zone)
    }

    fun formatDate(timestamp: Long, unit: DateTimeUnits): Date =
        Date(if (unit == DateTimeUnits.SECONDS) TimeUnit.SECONDS.toMillis(timestamp) else timestamp)

    fun formatWithPattern(date: Date, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = timeZone
        return format.format(date)
    }

    /** How long before now [date] is, in the given style; the context is not needed for English. */
    fun getTimeAgo(context: Context, date: Date, style: DateTimeStyle): String {
        val now = Date()
        val seconds = TimeUnit.MILLISECONDS.toSeconds(now.time - date.time)
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = calendarDaysBetween(date, now)
        return when {
            seconds < 60 -> "few moments ago"
            minutes < 60 -> "${minutes}min ago"
            days < 1 -> "${hours}h ago"
            days == 1L -> "Yesterday at ${formatWithPattern(date, "HH:mm")}"
            days < 30 -> "${days}d ago"
            else -> "${days / 30}m ago"
        }
    }

    private fun calendarDaysBetween(from: Date, to: Date): Long {
        fun dayStart(date: Date): Long {
            val calendar = Calendar.getInstance(timeZone)
            calendar.time = date
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
        return Math.round((dayStart(to) - dayStart(from)) / TimeUnit.DAYS.toMillis(1).toDouble())
    }
}
