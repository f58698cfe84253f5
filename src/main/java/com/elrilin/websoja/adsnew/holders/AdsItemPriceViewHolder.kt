/*
 * Holds a price row: a label, an editable value and four buttons named more5, more10, more20 and
 * more50.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemPriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView
    val value: EditText
    /**
     * Only the buttons are looked up here; no click listeners are attached.
     */
    val more5: Button
    val more10: Button
    val more20: Button
    val more50: Button
    
    init {
        label = itemView.findViewById<TextView>(R.id.label)
        value = itemView.findViewById<EditText>(R.id.value)
        more5 = itemView.findViewById<Button>(R.id.more5)
        more10 = itemView.findViewById<Button>(R.id.more10)
        more20 = itemView.findViewById<Button>(R.id.more20)
        more50 = itemView.findViewById<Button>(R.id.more50)
    }
}
