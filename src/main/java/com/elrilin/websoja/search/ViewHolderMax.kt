/*
 * Holds one RecyclerView row inflated from the list-dialog item layout and exposes its text view
 * for an adapter to fill.
 */
package com.elrilin.websoja.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

/**
 * Passing false leaves attaching the row to the RecyclerView.
 */
class ViewHolderMax(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.fragment_ads_list_dialog_item,
        parent,
        false
    )
) {
    internal val text: TextView = itemView
        .findViewById<View>(R.id.text) as TextView
}
