/*
 * Turns short English relative-time phrases into Portuguese by replacing the first phrase that
 * matches. Only the first matching branch runs, so the order of the checks decides which phrase
 * wins. Text that matches none of them comes back unchanged.
 */
package com.elrilin.websoja.utilities

import android.content.Context

class MegaTimeUtils {
    companion object {
        /**
         * The context parameter is not read. Each replace swaps every occurrence of the matched
         * phrase, not only the first one.
         */
        fun formatToPTBR(text: String, context: Context): String {
            var textTime = ""
            if (text.contains("d ago")) {
                textTime = text.replace("d ago", "dias atrás")
            } else if (text.contains("days ago")) {
                textTime = text.replace("days ago", "dias atrás")
            } else if (text.contains("h ago") && !text.contains("month ago")) {
                // For example, "3h ago" becomes "3hora atrás". The replacement gets no space,
                // because the number and "h" touch in the input.
                textTime = text.replace("h ago", "hora atrás")
            } else if (text.contains("hour ago")) {
                textTime = text.replace("hour ago", "hora atrás")
            } else if (text.contains("hours ago")) {
                textTime = text.replace("hours ago", "horas atrás")
            } else if (text.contains("min ago")) {
                textTime = text.replace("min ago", "minuto atrás")
            } else if (text.contains("minute ago")) {
                textTime = text.replace("minute ago", "minuto atrás")
            } else if (text.contains("minutes ago")) {
                textTime = text.replace("minutes ago", "minutos atrás")
            } else if (text.contains("m ago")) {
                textTime = text.replace("m ago", "mês atrás")
            } else if (text.contains("month ago")) {
                textTime = text.replace("month ago", "mês atrás")
            } else if (text.contains("months ago")) {
                textTime = text.replace("months ago", "mêses atrás")
            } else if (text.contains("seconds ago")) {
                textTime = text.replace("seconds ago", "segundos atrás")
            } else if (text.contains("Yesterday at")) {
                textTime = text.replace("Yesterday at", "ontem as")
            } else if (text.contains("few moments ago")) {
                textTime = text.replace("few moments ago", "alguns momentos atrás")
            } else {
                textTime = text
            }

            return textTime
        }
    }
}
