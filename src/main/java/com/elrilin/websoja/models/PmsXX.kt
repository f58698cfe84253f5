/*
 * A plain mutable id and name pair, both defaulting to empty strings.
 */
package com.elrilin.websoja.models

data class PmsXX(var id: String? = "", var name: String? = "")
