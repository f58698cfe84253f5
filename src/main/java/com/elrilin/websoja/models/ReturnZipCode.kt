/*
 * Carries one ZipCode rather than a list; like the others, every field may be null.
 */
package com.elrilin.websoja.models

data class ReturnZipCode(
    val data: ZipCode?,
    val erro: Boolean?,
    val errors: Any?,
    val message: String?,
    val messageEx: String?
)
