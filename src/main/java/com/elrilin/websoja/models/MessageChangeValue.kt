package com.elrilin.websoja.models

/**
 * A new proposed price for a conversation, posted to /Message/ChangeValue. id is the message id.
 */
data class MessageChangeValue(
    val id: String,
    val value: Double
) : GsonModel()
