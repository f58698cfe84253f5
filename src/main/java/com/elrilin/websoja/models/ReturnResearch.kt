/*
 * Holds a nullable Research list alongside error flag, errors and two optional messages.
 */
package com.elrilin.websoja.models

data class ReturnResearch(
    val data: List<Research>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
