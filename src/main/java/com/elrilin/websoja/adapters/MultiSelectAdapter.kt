/*
 * Shows a mixed list of headers and checkable items built from SearchItem entries, where each
 * entry's type picks the row layout. Tapping an item row flips that entry's checked flag in place,
 * then redraws the list so the checkbox follows the flag. The caller's SearchItem objects hold the
 * selection state, so they keep the choices afterwards.
 */
package com.elrilin.websoja.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.SearchItem

class MultiSelectAdapter(val context: Context, private val data: List<SearchItem>)
    : RecyclerView.Adapter<MultiSelectAdapter.ViewHolder>() {
    /**
     * These values match SearchItem.type. getItemViewType returns that field directly, so
     * RecyclerView passes it back to onCreateViewHolder as viewType.
     */
    companion object {
        val HEADER = 1
        val ITEM = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than HEADER gets the item layout and click handler, but onBindViewHolder
        // fills only HEADER and ITEM rows.
        return if (viewType == HEADER) {
            val view = inflater.inflate(R.layout.item_header_simple, parent, false)
            ViewHolderHeader(view)
        } else {
            val view = inflater.inflate(R.layout.item_search_multiselect, parent, false)
            val holder = ViewHolderItem(view)
            holder.itemView.setOnClickListener {
                data[holder.adapterPosition].checked = !data[holder.adapterPosition].checked
                // notifyDataSetChanged rebinds every row, not just the tapped one.
                notifyDataSetChanged()
            }
            holder
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (data[position].type) {
            HEADER -> {
                holder as ViewHolderHeader
                val item = data[holder.adapterPosition]
                holder.title.text = item.title
            }
            ITEM -> {
                holder as ViewHolderItem
                val item = data[holder.adapterPosition]
                holder.title.text = item.title
                holder.checkBox.isChecked = item.checked
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ViewHolderHeader(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class ViewHolderItem(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val counter: TextView = itemView.findViewById(R.id.counter)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    }
}
