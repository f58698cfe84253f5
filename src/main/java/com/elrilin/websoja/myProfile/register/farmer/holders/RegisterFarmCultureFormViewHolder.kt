/*
 * Looks up the culture form row's value and name EditTexts once per holder and keeps the name
 * field's text colors as they are at creation, before any red is applied.
 */
package com.elrilin.websoja.myprofile.register.farmer.holders

import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class RegisterFarmCultureFormViewHolder (itemView :View) : RecyclerView.ViewHolder(itemView) {
    val value =itemView.findViewById<EditText>(R.id.valueEditText2)
    val edtTextCultura =itemView.findViewById<EditText>(R.id.edtTextCultura1)
    val nameColors = edtTextCultura.textColors
    var valueWatcher: TextWatcher? = null
}
