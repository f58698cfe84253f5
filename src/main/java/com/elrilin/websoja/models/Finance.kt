package com.elrilin.websoja.models

/**
 * A financing request for an ad, posted to /Finance/Register. quantity and percentage are the
 * digits typed on the form.
 */
data class Finance(
    val adId: String,
    val quantity: String,
    val percentage: String
) : GsonModel()
