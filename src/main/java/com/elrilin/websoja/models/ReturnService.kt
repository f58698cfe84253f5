/*
 * Pairs an optional AgroService list with erro, errors and two message strings; every field may be
 * null.
 */
package com.elrilin.websoja.models

data class ReturnService(
    val data: List<AgroService>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
