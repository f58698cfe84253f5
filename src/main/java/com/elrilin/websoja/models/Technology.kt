/*
 * Names a technology with a photo and an id, and toString returns only the name.
 */
package com.elrilin.websoja.models

data class Technology(
    val name: String,
    val photo: String,
    val id:String
) {
    override fun toString(): String {
        return name
    }
}
