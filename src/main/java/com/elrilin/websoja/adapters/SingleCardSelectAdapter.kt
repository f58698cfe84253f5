/*
 * Shows SearchItem titles as item_card_genetic cards and reports the tapped item through
 * ISelected. Every holder is created as a ViewHolderItem whatever the viewType, so the cast in
 * onBindViewHolder always succeeds and ViewHolderHeader is never built here.
 */
package com.elrilin.websoja.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.models.SearchItem

class SingleCardSelectAdapter(val context: Context, private val data: List<SearchItem>, val listener: ISelected)
    : RecyclerView.Adapter<SingleCardSelectAdapter.ViewHolder>() {

    interface ISelected {
        fun onSelected(searchItem: SearchItem)
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner  class ViewHolderItem(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class ViewHolderHeader(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_genetic, parent, false)
        val holder = ViewHolderItem(view)
        // The position is read from adapterPosition at click time rather than captured at
        // creation, so a recycled holder reports the item it is showing now.
        view.setOnClickListener { listener.onSelected(data[holder.adapterPosition]) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchItem = data[position]

        val holderItem = holder as ViewHolderItem
        // Reads the title through the holder's adapterPosition rather than the position argument.
        holderItem.title.text = data[holderItem.adapterPosition].title
    }

    override fun getItemCount() = data.size

    /**
     * Each item's type only separates recycling pools, because onCreateViewHolder ignores
     * viewType.
     */
    override fun getItemViewType(position: Int) = data[position].type
}
