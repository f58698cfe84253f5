/*
 * Wraps a nullable Rating list with error flag, untyped errors and two messages.
 */
package com.elrilin.websoja.models

data class ReturnRating(
    val data: List<Rating>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
