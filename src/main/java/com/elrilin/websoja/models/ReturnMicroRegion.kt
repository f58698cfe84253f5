/*
 * Pairs a nullable list of MicroRegion with an error flag, errors and two nullable messages.
 */
package com.elrilin.websoja.models

data class ReturnMicroRegion(
    val data: List<MicroRegion>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
