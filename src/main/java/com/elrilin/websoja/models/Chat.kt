package com.elrilin.websoja.models

import java.util.Date

/**
 * One chat message as stored in a conversation's Firestore collection and read back with
 * toObject, so every field has a default and a setter. date is the send time.
 */
data class Chat(
    var text: String? = null,
    var date: Date = Date(),
    var userId: String? = null,
    var userName: String? = null
)
