package com.elrilin.websoja.adsnew

/**
 * Key strings for a type and an advertisement; writers and readers must match exactly.
 */
const val TYPE = "TYPE"
const val ADVERTISEMENT = "ADVERTISEMENT"
