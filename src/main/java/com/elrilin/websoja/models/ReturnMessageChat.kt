/*
 * Holds a nullable MessageChat list; every field, errors included as Any, may be null.
 */
package com.elrilin.websoja.models

data class ReturnMessageChat (
    val data : List<MessageChat>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
