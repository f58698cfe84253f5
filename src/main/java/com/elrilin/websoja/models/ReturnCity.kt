/*
 * Holds a nullable list whose City entries may themselves be null, so readers must check each
 * element.
 */
package com.elrilin.websoja.models

data class ReturnCity(
    val data: List<City?>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
