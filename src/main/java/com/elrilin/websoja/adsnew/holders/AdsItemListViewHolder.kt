/*
 * Holds a row's label and check image, looked up once when the holder is built.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView
    val imgCheck: ImageView

    init {
        label = itemView.findViewById<TextView>(R.id.label)
        imgCheck = itemView.findViewById<ImageView>(R.id.imgCheck)
    }
}
