package com.elrilin.websoja.models

/**
 * The list may be null; its cities are not (CustomAutoCompleteTextView.setCity takes List<City>).
 */
data class ReturnCity(
    val data: List<City>?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
