/*
 * Caches the views of one contact row, each found by id once when the holder is built, so binding
 * code reuses them instead of searching the row again.
 */
package com.elrilin.websoja.myprofile.register.multiplier.holders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R

class MyProfileRegisterMultiplierNewStep1ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * These are the layout wrappers, not the edit fields, unlike nome.
     */
    val number: TextInputLayout = itemView.findViewById(R.id.numberTextInput)
    val email: TextInputLayout = itemView.findViewById(R.id.emailTextInput)
    val nome: TextInputEditText = itemView.findViewById(R.id.edtNome1)
    val cancel: ImageView= itemView.findViewById(R.id.cancel1)
}
