/*
 * Holds the label, type image and add-button card of an add row, looked up once per inflated view
 * so binding avoids repeated findViewById calls.
 */
package com.elrilin.websoja.myprofile.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class MyProfileAddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val label: TextView = itemView.findViewById(R.id.labelTextView) as TextView
  val img: ImageView = itemView.findViewById(R.id.imgType) as ImageView
  val button: CardView = itemView.findViewById(R.id.addButton) as CardView
}
