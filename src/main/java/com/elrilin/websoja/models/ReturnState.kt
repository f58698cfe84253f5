/*
 * Wraps a nullable State list with the same nullable erro, errors and message fields.
 */
package com.elrilin.websoja.models

data class ReturnState(
    val data: List<State>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
