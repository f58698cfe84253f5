/*
 * Same fields as ReturnFilter, also carrying a nullable Filter list, but as a separate type.
 */
package com.elrilin.websoja.models

data class ReturnFilterSave (
    val data : List<Filter>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
