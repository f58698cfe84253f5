/*
 * Caches the views of one contact form row, looked up once per inflated row so that binding needs
 * no further lookups. Phone and email are layouts whose inner field is reached through editText.
 * The name field is itself the edit text, and inputName wraps it so its visibility can be
 * switched.
 */
package com.elrilin.websoja.myprofile.register.reseller.holders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.models.Contact

class MyProfileRegisterResellerNewStep1ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val phoneContact= itemView.findViewById<TextInputLayout>(R.id.phone_contact_form)
    val emailContact= itemView.findViewById<TextInputLayout>(R.id.email_contact_form)
    val nameContact= itemView.findViewById<TextInputEditText>(R.id.edtName_contact)
    val inputName= itemView.findViewById<TextInputLayout>(R.id.nameTextInput_contact)
    val cancel= itemView.findViewById<ImageView>(R.id.cancel)
    /**
     * Replaced with the bound item on every bind; this default Contact only stands until the first
     * bind.
     */
    var contato = Contact()
}
