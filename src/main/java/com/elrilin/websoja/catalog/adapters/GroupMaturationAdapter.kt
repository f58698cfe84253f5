/*
 * Binds a list of Maturation models into text-only cards that show each name. Tapping a card opens
 * CatalogListActivity for that maturation group. Only CardViewHolder instances are created, so
 * onBindViewHolder can cast without checking.
 */
package com.elrilin.websoja.catalog.adapters

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.catalog.activities.CatalogListActivity
import com.elrilin.websoja.models.Maturation

class GroupMaturationAdapter(val context: Context, val data: List<Maturation>) : RecyclerView.Adapter<GroupMaturationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMaturationAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_card_maturation, parent, false)

        // The holder is created before any listener exists. onBindViewHolder replaces this
        // listener each time the view is bound.
        val card = CardViewHolder(view)
        // No-op listener; the real one is set in onBindViewHolder
        view.setOnClickListener {  }

        return card
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val holder1 = holder as CardViewHolder

        holder1.title.text = item.name

        // The listener captures position at bind time and reads data[position] when the card is
        // tapped.
        holder1.itemView.setOnClickListener {
            val intent = Intent(context, CatalogListActivity::class.java)
            // The cast requires Maturation to implement Parcelable. TYPE "MATURATION" marks which
            // model key, MATURATION, carries the extra.
            intent.putExtra(CatalogListActivity.MATURATION, data[position] as Parcelable)
            intent.putExtra(CatalogListActivity.TYPE, "MATURATION")
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The base holder is open so that CardViewHolder can extend it. The adapter is typed on this
     * base class.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class CardViewHolder(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

}
