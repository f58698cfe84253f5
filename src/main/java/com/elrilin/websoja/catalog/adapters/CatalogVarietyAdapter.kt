/*
 * Binds a list of Variety models into logo cards that show a remotely loaded photo and a name.
 * Tapping a card opens CatalogDetailActivity for that variety. onCreateViewHolder builds only
 * CardViewHolder instances, so the downcast in onBindViewHolder always matches.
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
import com.elrilin.websoja.catalog.activities.CatalogDetailActivity
import com.elrilin.websoja.models.Variety
import com.squareup.picasso.Picasso

class CatalogVarietyAdapter(val context: Context, private val data: List<Variety>) : RecyclerView.Adapter<CatalogVarietyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_logo_single, parent, false)

        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val holder1 = holder as CardViewHolder

        // Picasso shows no_image until the photo at item.photo loads into the card image.
        Picasso.get()
                .load(Uri.parse(item.photo))
                .placeholder(R.drawable.no_image)
                .into(holder1.image)
        holder1.title.text = item.name

        // The listener captures position at bind time and reads data[position] when the card is
        // tapped.
        holder1.itemView.setOnClickListener {
            val intent = Intent(context, CatalogDetailActivity::class.java)
            // The cast requires Variety to implement Parcelable. The model is the only extra sent,
            // under the VARIETY key.
            intent.putExtra(CatalogDetailActivity.VARIETY, data[position] as Parcelable)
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
