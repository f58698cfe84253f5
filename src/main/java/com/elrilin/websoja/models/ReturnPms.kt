/*
 * Holds a nullable Pms list alongside error flag, errors and two optional messages.
 */
package com.elrilin.websoja.models

data class ReturnPms(
    val data: List<Pms>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
