/*
 * Carries one nullable Profile, not a list, plus error flag, errors and messages.
 */
package com.elrilin.websoja.models

data class ReturnProfile(
    val data: Profile?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
