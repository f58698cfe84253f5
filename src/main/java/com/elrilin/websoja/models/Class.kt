/*
 * Plain immutable record of a name, photo string and id.
 */
package com.elrilin.websoja.models

data class Class(
    val name: String,
    val photo: String,
    val id: String){
}
