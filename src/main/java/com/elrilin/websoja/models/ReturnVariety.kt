/*
 * Pairs a nullable Variety list with erro, errors and two nullable message strings.
 */
package com.elrilin.websoja.models

data class ReturnVariety(
    val data: List<Variety>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
