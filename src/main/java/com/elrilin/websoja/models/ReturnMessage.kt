/*
 * Holds a nullable Message list beside the shared nullable erro, errors and message fields.
 */
package com.elrilin.websoja.models

data class ReturnMessage (
    val data : List<Message>?,
    val erro : Boolean?,
    val errors : Any?,
    val message : String?,
    val messageEx : String?
)
