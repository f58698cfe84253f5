/*
 * Holds a nullable list of non-null Class items beside the erro flag and messages.
 */
package com.elrilin.websoja.models

data class ReturnClass(
    val data: List<Class>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
