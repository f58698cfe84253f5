/*
 * Wraps a nullable Resistence list; every field, including the error flag, may be null.
 */
package com.elrilin.websoja.models

data class ReturnResistence(
    val data: List<Resistence>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
