/*
 * Holds the Button of a culture add row, looked up once when the holder is created.
 */
package com.elrilin.websoja.myprofile.register.farmer.holders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class RegisterFarmCultureAddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val button = itemView.findViewById<Button>(R.id.button)
}
