/*
 * Carries one nullable AdvertisementTotalHectare in the same result shape, where every field may
 * be null.
 */
package com.elrilin.websoja.models

data class ReturnAdvertisementTotalHectare(
    val data: AdvertisementTotalHectare?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
