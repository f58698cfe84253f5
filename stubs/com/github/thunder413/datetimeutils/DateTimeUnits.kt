// Replacement for thunder413 DateTimeUtils' DateTimeUnits, written from its callers in this
// project: the unit of a numeric timestamp given to DateTimeUtils.formatDate.
package com.github.thunder413.datetimeutils

enum class DateTimeUnits {
    MILLISECONDS,
    SECONDS
}
