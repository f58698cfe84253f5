/*
 * Pairs a nullable Maturation list with nullable erro, errors, message and messageEx values.
 */
package com.elrilin.websoja.models

data class ReturnMaturation (
    val data : List<Maturation>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
