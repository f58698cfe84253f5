/*
 * Holds the child views of a delivery-mode row: FOB and CIF labels with their images, and three
 * numbered sets of check image, edit field, text and price text.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class AdsItemDeliveryMode(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val fobTextView: TextView
    val cifTextView: TextView
    val fobImageView: ImageView
    val cifImageView: ImageView

    val check1: ImageView
    val check2: ImageView
    val check3: ImageView

    val edttext1: EditText
    val edttext2: EditText
    val edttext3: EditText

    val txt1: TextView
    val txt2: TextView
    val txt3: TextView
    val txtPreco1: TextView
    val txtPreco2: TextView
    val txtPreco3: TextView


    /**
     * Looks up each view once at construction so binding can reuse the references. Assigning
     * findViewById's result to these non-null properties throws if an id is missing from the
     * inflated layout.
     */
    init {
        fobTextView = itemView.findViewById<TextView>(R.id.fobTextView)
        cifTextView = itemView.findViewById<TextView>(R.id.cifTextView)
        fobImageView = itemView.findViewById<ImageView>(R.id.fobImageView)
        cifImageView = itemView.findViewById<ImageView>(R.id.cifImageView)

        // The numbered views are found independently; nothing here links check1 to edttext1, txt1
        // or preco1.
        check1 = itemView.findViewById(R.id.check1)
        check2 = itemView.findViewById(R.id.check2)
        check3 = itemView.findViewById(R.id.check3)

        edttext1 = itemView.findViewById(R.id.edttext1)
        edttext2 = itemView.findViewById(R.id.edttext2)
        edttext3 = itemView.findViewById(R.id.edttext3)

        txt1 = itemView.findViewById(R.id.txt1)
        txt2 = itemView.findViewById(R.id.txt2)
        txt3 = itemView.findViewById(R.id.txt3)
        // These properties read the ids preco1 to preco3.
        txtPreco1 = itemView.findViewById(R.id.preco1)
        txtPreco2 = itemView.findViewById(R.id.preco2)
        txtPreco3 = itemView.findViewById(R.id.preco3)
    }
}
