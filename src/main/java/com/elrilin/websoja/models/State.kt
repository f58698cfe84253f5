/*
 * Holds a state record whose string form is only its name.
 */
package com.elrilin.websoja.models

data class State(
    var id: String = "",
    var name : String ="",
    var uf: String = "",
) {
    override fun toString(): String {
        return this.name
    }
}
