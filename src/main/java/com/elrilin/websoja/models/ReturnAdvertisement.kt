/*
 * Wraps an advertisement list, an error flag, errors and messages; every field is nullable.
 */
package com.elrilin.websoja.models

data class ReturnAdvertisement(
    val data: List<Advertisement>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
