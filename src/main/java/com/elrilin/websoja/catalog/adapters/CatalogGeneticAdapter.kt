/*
 * Binds a list of Genetic models into cards that show a remotely loaded photo and a name. Tapping
 * a card opens CatalogListActivity for that genetic. onCreateViewHolder builds only CardViewHolder
 * instances, which is what lets onBindViewHolder downcast without checking.
 */
package com.elrilin.websoja.catalog.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.catalog.activities.CatalogListActivity
import com.elrilin.websoja.models.Genetic
import com.squareup.picasso.Picasso

class CatalogGeneticAdapter(val context: Context, private val data: List<Genetic>) : RecyclerView.Adapter<CatalogGeneticAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_card_genetic, parent, false)

        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val holder1 = holder as CardViewHolder

        // Picasso shows the no_image drawable while the photo URI loads and fills the card image
        // asynchronously.
        Picasso.get()
                .load(Uri.parse(item.photo))
                .placeholder(R.drawable.no_image)
                .into(holder1.image)
        holder1.title.text = item.name

        // The listener captures position at bind time and reads data[position] when the card is
        // tapped.
        holder1.itemView.setOnClickListener {
            val intent = Intent(context, CatalogListActivity::class.java)

            // The cast requires Genetic to implement Parcelable. TYPE "GENETIC" marks which model
            // key, GENETIC, carries the extra.
            intent.putExtra(CatalogListActivity.GENETIC, data[position] as Parcelable)
            intent.putExtra(CatalogListActivity.TYPE, "GENETIC")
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
        val image = itemView.findViewById<ImageView>(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
