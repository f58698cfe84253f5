/*
 * Wraps a nullable Tax list; errors is typed Any?, so it accepts a value of any type.
 */
package com.elrilin.websoja.models

data class ReturnTax(
    val data: List<Tax>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
