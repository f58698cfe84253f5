/*
 * Lists Search entries by title; tapping a row opens MultipleSearchActivity with that row's title
 * passed as the "title" extra.
 */
package com.elrilin.websoja.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.Search
import com.elrilin.websoja.search.MultipleSearchActivity

/**
 * data is only read by index here, and the row count follows its size.
 */
class ItemFilterAdapter(val context: Context, val data: List<Search>)
    : RecyclerView.Adapter<ItemFilterAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false))

        // The listener is attached once per holder and reads adapterPosition at click time. A
        // recycled holder therefore opens the entry it currently shows, not the one it was created
        // for.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, MultipleSearchActivity::class.java)
            intent.putExtra("title", data[holder.adapterPosition].title)
            context.startActivity(intent)
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.title.text = item.title
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
