/*
 * Wraps a nullable Ubs list with the same nullable erro, errors and message fields.
 */
package com.elrilin.websoja.models

data class ReturnUbs(
    val data: List<Ubs>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
