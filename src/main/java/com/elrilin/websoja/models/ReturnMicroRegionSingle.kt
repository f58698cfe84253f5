/*
 * Carries one nullable MicroRegion, not a list, plus error flag, errors and messages.
 */
package com.elrilin.websoja.models

data class ReturnMicroRegionSingle(
    val data: MicroRegion?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
