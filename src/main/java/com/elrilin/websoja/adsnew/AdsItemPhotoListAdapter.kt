/*
 * Shows photo strings in a RecyclerView, with the literal "ADD" entry shown as an add-photo tile.
 * getItemViewType maps each entry to CARD or ADD. onCreateViewHolder inflates the layout for that
 * type. onBindViewHolder loads the photo through Glide, or wires the tile's click. Delete and add
 * clicks go out through Listener, so the owner changes data and refreshes the adapter.
 */
package com.elrilin.websoja.adsnew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adsnew.holders.AdsItemPhotoAddViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemPhotoViewHolder

/**
 * Each entry in data is a file path or URL shown as a photo, except the literal "ADD", which becomes the
 * add-photo tile.
 */
class AdsItemPhotoListAdapter(
    val context: BaseActivity, val data: MutableList<String>,
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The view-type ids compared in all three overrides, CARD 0 and ADD 1; the private setter lets
     * only this class reassign CARD.
     */
    var CARD = 0
        private set
    val ADD = 1

    /**
     * Callbacks to the owner; this adapter never edits data itself.
     */
    interface Listener {
        fun delete(position: Int)

        fun add()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == CARD) {
            val holder: AdsItemPhotoViewHolder = viewHolder as AdsItemPhotoViewHolder
            // Glide.with(context) ties the load to the activity's lifecycle.
            Glide.with(context).load(data[position]).into(holder.image)
            holder.delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Sends the index captured when this row was bound.
                    listener.delete(position)
                }
            })
        } else if (getItemViewType(position) == ADD) {
            val holder: AdsItemPhotoAddViewHolder
            holder = viewHolder as AdsItemPhotoAddViewHolder
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.add()
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Hides the activity's progress dialog each time a new holder is inflated, not only the
        // first time.
        context.hideProgressDialog()
        return if (viewType == CARD) {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_ads_new_photo,
                parent,
                false
            )
            AdsItemPhotoViewHolder(v)
        } else if (viewType == ADD) {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_ads_new_photo_add,
                parent,
                false
            )
            AdsItemPhotoAddViewHolder(v)
        } else {
            // Any type other than CARD or ADD still gets the add-tile layout and holder.
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_ads_new_photo_add,
                parent,
                false
            )
            AdsItemPhotoAddViewHolder(v)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only an exact "ADD" match gives the add tile; every other string, empty included, is
        // loaded as a file path or URL.
        return when (data[position]) {
            "ADD" -> {
                ADD
            }
            else -> {
                CARD
            }
        }
    }
}
