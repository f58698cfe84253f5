/*
 * Carries a single ShowTable rather than a list; erro, errors and both messages may be null.
 */
package com.elrilin.websoja.models

data class ReturnShowTable(
    val data: ShowTable?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
