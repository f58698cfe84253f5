/*
 * Wraps a CreditCard list; the backticks around data leave the property name as data.
 */
package com.elrilin.websoja.models

data class ReturnCreditCard(
    val `data`: List<CreditCard>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
