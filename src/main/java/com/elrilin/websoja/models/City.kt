/*
 * City record whose string form is only its name, leaving out state and ids.
 */
package com.elrilin.websoja.models

data class City (
    var name: String = "",
    var stateName: String = "",
    var stateID: String = "",
    var id: String ="")
{
    override fun toString(): String {
        return name;
    }
}
