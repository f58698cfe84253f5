/*
 * Bundles an optional list of Filter with nullable erro, errors, message and messageEx fields.
 */
package com.elrilin.websoja.models

data class ReturnFilter (
    val data : List<Filter>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
