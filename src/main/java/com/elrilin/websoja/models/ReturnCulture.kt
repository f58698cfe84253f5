/*
 * Wraps a nullable Culture list in the shared result shape, with nullable erro, errors and
 * messages.
 */
package com.elrilin.websoja.models

data class ReturnCulture(
    val `data`: List<Culture>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
