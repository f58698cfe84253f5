/*
 * Response holder with untyped data and errors, a Boolean flag and two messages, all nullable.
 */
package com.elrilin.websoja.api

data class ReturnMega(
    val data: Any?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
