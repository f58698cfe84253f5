/*
 * Wraps a nullable NotificationCustom list with error flag, untyped errors and two messages.
 */
package com.elrilin.websoja.models

data class ReturnNotificationCustom(
    val data: List<NotificationCustom>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
