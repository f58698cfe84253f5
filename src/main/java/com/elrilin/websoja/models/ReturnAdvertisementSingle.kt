/*
 * Pairs one nullable Advertisement with an erro flag, loosely typed errors and two message
 * strings.
 */
package com.elrilin.websoja.models

data class ReturnAdvertisementSingle(
    val data: Advertisement?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
