/*
 * Wraps a nullable AgriculturaZoning list with nullable erro, errors and message fields.
 */
package com.elrilin.websoja.models

data class ReturnZoning(
    val data: List<AgriculturaZoning>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
