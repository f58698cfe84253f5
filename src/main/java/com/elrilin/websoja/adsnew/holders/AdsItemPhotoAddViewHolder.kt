/*
 * Holder for the add-photo tile that AdsItemPhotoListAdapter creates. Clicks are wired on
 * itemView, not on label.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemPhotoAddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView

    init {
        label = itemView.findViewById<TextView>(R.id.label)
    }
}
