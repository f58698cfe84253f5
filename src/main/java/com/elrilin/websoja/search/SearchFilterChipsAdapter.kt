/*
 * Shows filter labels, drawing the one equal to selected with a button layout and all others with
 * a text label layout. getItemViewType compares each item with selected, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and sets a click handler. A click
 * reports the label to Listener, stores it as selected and rebinds that position.
 */
package com.elrilin.websoja.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity

class SearchFilterChipsAdapter(
    val context: BaseActivity,
    val data: List<String>,
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    val SELECTED = 0
    val NO_SELECTED = 1
    /**
     * Matched by exact string equality; if no item equals it, every chip starts in the unselected
     * layout.
     */
    var selected = "Todas"

    class ViewHolderNoSelected(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label : TextView = itemView.findViewById(R.id.labelNoSelected)
    }

    class ViewHolderSelected(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button : Button = itemView.findViewById(R.id.buttonSelected)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        when (getItemViewType(position)) {
            SELECTED -> {
                val holder = viewHolder as ViewHolderSelected
                holder.button.text = item
                holder.itemView.setOnClickListener {
                    // position is captured when the holder is bound, not read at click time.
                    listener.selected(item, position)
                    selected = item
                    notifyItemChanged(position)
                }
            }
            NO_SELECTED -> {
                val holder =  viewHolder as ViewHolderNoSelected
                holder.label.text = item
                holder.itemView.setOnClickListener {
                    listener.selected(item, position)
                    selected = item
                    notifyItemChanged(position)
                }
            }
        }

    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == SELECTED) {
            val viewHolderView = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_chip_selected, parent, false)
            return ViewHolderSelected(viewHolderView)
        } else {
            val viewHolderView = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_chip, parent, false)
            return ViewHolderNoSelected(viewHolderView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every item equal to selected gets the selected type, so duplicate labels all render
        // selected together.
        return if (data[position] == selected) SELECTED else NO_SELECTED
    }

    /**
     * Called on each chip click, before selected is updated.
     */
    interface Listener {
        fun selected(text: String, position: Int)
    }
}
