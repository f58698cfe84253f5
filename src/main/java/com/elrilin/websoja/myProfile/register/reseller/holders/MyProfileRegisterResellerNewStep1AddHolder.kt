/*
 * Holds the single button of one RecyclerView row, looked up once when the holder is created.
 */
package com.elrilin.websoja.myprofile.register.reseller.holders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class MyProfileRegisterResellerNewStep1AddHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val button= itemView.findViewById<Button>(R.id.button)
}
