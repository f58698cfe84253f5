/*
 * Wraps a single Boleto; errors is typed Any?, so its shape is not fixed here.
 */
package com.elrilin.websoja.models

data class ReturnBoleto(
    val data: Boleto?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
