/*
 * Holds a culture's name, photo and id, displayed as its name.
 */
package com.elrilin.websoja.models

data class Culture(
    val name: String,
    val photo: String,
    val id: String
) {

    override fun toString(): String {
        return name
    }

}
