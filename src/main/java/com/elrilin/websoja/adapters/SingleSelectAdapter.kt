/*
 * Lists SearchItem titles with a checkbox each. A tap toggles the item's checked flag and then
 * passes the item to ISelected. The flag lives on the SearchItem objects shared with the caller,
 * so the caller sees the change directly. The checkbox redraws only when its row is bound again.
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

class SingleSelectAdapter(val context: Context, private val data: List<SearchItem>, val listener: ISelected)
    : RecyclerView.Adapter<SingleSelectAdapter.ViewHolder>() {

    interface ISelected {
        fun onSelected(searchItem: SearchItem)
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner  class ViewHolderItem(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val counter: TextView = itemView.findViewById(R.id.counter)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    inner class ViewHolderHeader(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    /**
     * Every row is a ViewHolderItem from item_search_multiselect whatever the viewType, so the
     * cast in onBindViewHolder holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_multiselect, parent, false)
        val holder = ViewHolderItem(view)
        // A tap on an unchecked item sets checked to true, and a second tap sets it back to false.
        // The listener receives the item after the change. The position comes from adapterPosition
        // at click time, so recycled rows toggle the item they show.
        view.setOnClickListener {
            data[holder.adapterPosition].checked = !data[holder.adapterPosition].checked
            listener.onSelected(data[holder.adapterPosition])
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchItem = data[position]

        val holderItem = holder as ViewHolderItem
        holderItem.title.text = data[holderItem.adapterPosition].title
        // The checkbox is restored from the model on every bind, because a recycled row would
        // otherwise keep the previous item's tick.
        holderItem.checkBox.isChecked = data[holderItem.adapterPosition].checked
    }

    override fun getItemCount() = data.size

    /**
     * Item types only split recycling pools here, since onCreateViewHolder never reads viewType.
     */
    override fun getItemViewType(position: Int) = data[position].type
}
