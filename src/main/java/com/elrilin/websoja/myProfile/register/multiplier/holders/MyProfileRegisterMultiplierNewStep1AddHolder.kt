/*
 * Keeps the row's add-contact button, found by id once when the holder is created, for binding
 * code.
 */
package com.elrilin.websoja.myprofile.register.multiplier.holders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class MyProfileRegisterMultiplierNewStep1AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val button: Button = itemView.findViewById(R.id.btnAddContact)
}
