/*
 * Carries a nullable Headquarter list together with nullable erro, errors, message and messageEx.
 */
package com.elrilin.websoja.models

data class ReturnHeadquarter (
    val data : List<Headquarter>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
