/*
 * Holder for one photo card in AdsItemPhotoListAdapter.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This initializer runs before the init block, so both views are set by the end of
     * construction.
     */
    val image: ImageView = itemView.findViewById<ImageView>(R.id.image)
    val delete: TextView
        
    init {
        delete = itemView.findViewById<TextView>(R.id.delete)
    }
}
