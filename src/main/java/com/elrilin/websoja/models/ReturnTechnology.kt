/*
 * Pairs a nullable Technology list with nullable erro, errors, message and messageEx fields.
 */
package com.elrilin.websoja.models

data class ReturnTechnology(
    val data: List<Technology>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
