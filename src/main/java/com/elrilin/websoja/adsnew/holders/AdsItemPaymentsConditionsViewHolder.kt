/*
 * Holds a payment-conditions row: cash and tax options, each with a text and an image, plus a tax
 * edit field, a description field and two text views.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemPaymentsConditionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cashTextView: TextView
    val cashImageView: ImageView
    val taxTextView: TextView
    val taxImageView: ImageView
    val taxEditText: EditText
    val description: EditText

    /**
     * Unlike the other views, txtValor and txtDescricao are var, so they can be reassigned after
     * construction.
     */
    var txtValor: TextView
    var txtDescricao: TextView

    init {
        cashTextView = itemView.findViewById<TextView>(R.id.cashTextView)
        cashImageView = itemView.findViewById<ImageView>(R.id.cashImageView)
        taxTextView = itemView.findViewById<TextView>(R.id.taxTextView)
        taxImageView = itemView.findViewById<ImageView>(R.id.taxImageView)
        taxEditText = itemView.findViewById<EditText>(R.id.taxEditText)
        // The description property reads the id descriptionPayment.
        description = itemView.findViewById<EditText>(R.id.descriptionPayment)
        txtValor = itemView.findViewById<TextView>(R.id.txtValor)
        txtDescricao = itemView.findViewById<TextView>(R.id.txtDescricao)
    }
}
