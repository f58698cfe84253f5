package com.elrilin.websoja.search

/**
 * Key names shared across this package as top-level constants.
 */
const val FILTER = "FILTER"
const val TYPE = "TYPE"
