/*
 * Caches a row's label and checkbox, found by id once at construction, so binding can set each
 * option's text and checked state.
 */
package com.elrilin.websoja.myprofile.register.multiplier.holders

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class MyProfileRegisterMultiplierNewStep4ButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val text: TextView = itemView.findViewById(R.id.labelTextView)
    val itemCheckBox: CheckBox = itemView.findViewById(R.id.UFselectedcheckbox)
}
