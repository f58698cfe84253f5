/*
 * Argument key under which the fragment stores and reads its card list.
 */
package com.elrilin.websoja.myads

const val CARDS = "CARDS"
