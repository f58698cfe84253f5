package com.elrilin.websoja.models

/**
 * A search filter entry shown by title.
 */
data class Search(val title: String)
