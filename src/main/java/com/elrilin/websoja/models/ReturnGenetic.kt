/*
 * Wraps a nullable Genetic list with the same nullable erro, errors and message fields.
 */
package com.elrilin.websoja.models

data class ReturnGenetic (
    val data : List<Genetic>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
