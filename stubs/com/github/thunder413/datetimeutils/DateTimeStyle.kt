// Replacement for thunder413 DateTimeUtils' DateTimeStyle, written from its callers in this
// project: the short "time ago" form ("5min ago", "3h ago", "2d ago").
package com.github.thunder413.datetimeutils

enum class DateTimeStyle {
    AGO_SHORT_STRING
}
