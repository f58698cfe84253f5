/*
 * Holds a named region record whose string form is just its name.
 */
package com.elrilin.websoja.models

data class MicroRegion(val name: String, val uf: String, val stateID: String, val id: String){
    override fun toString(): String {
        return name
    }
}
