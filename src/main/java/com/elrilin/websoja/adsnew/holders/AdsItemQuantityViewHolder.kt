/*
 * Holds a quantity row: an edit field, a spinner and a container layout, all found during
 * construction.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemQuantityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val qtdEditText: EditText = itemView.findViewById<EditText>(R.id.qtdEditText)
    val spinner: Spinner = itemView.findViewById<Spinner>(R.id.spinner)
    /**
     * This property reads the id containerQuantidade.
     */
    val container: LinearLayout = itemView.findViewById<LinearLayout>(R.id.containerQuantidade)
}
