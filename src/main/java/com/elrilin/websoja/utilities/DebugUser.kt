/*
 * Pairs an email with a pw string, with data-class equality and copy.
 */
package com.elrilin.websoja.utilities

data class DebugUser(val email:String,val pw:String)
