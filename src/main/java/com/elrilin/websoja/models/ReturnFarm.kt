/*
 * Wraps a nullable list of non-null Farm items with the same error and message fields.
 */
package com.elrilin.websoja.models

data class ReturnFarm(
    val data: List<Farm>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
