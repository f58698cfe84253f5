/*
 * Caches one row's title and numeric edit field, found by id once; sojaComercializadaAdapter fills
 * both and attaches its listeners to the field.
 */
package com.elrilin.websoja.myprofile.register.multiplier.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.elrilin.websoja.R

class SojaComercializadaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text: TextView = itemView.findViewById(R.id.txtTitle)
    val editText: TextInputEditText = itemView.findViewById(R.id.edtSacas)

}
