/*
 * Serializable selectable entry: a title, a type defaulting to MultiSelectAdapter.ITEM, and an
 * unchecked flag.
 */
package com.elrilin.websoja.models

import com.elrilin.websoja.adapters.MultiSelectAdapter
import java.io.Serializable

class SearchItem(
    var title: String,
    var type: Int = MultiSelectAdapter.ITEM
) : Serializable {
    var checked = false
    var logo: Void? = null
}
