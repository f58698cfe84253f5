/*
 * Caches the text input layouts and the progress bar of a registration form row, looking them up
 * once per inflated row so the binding code can reach each field directly. Because these fields
 * hold TextInputLayout wrappers, the typed text is read through each one's editText.
 */
package com.elrilin.websoja.myprofile.register.reseller.holders

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R

class MyProfileRegisterResellerNewStep1FormHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val reason= itemView.findViewById<TextInputLayout>(R.id.reasonTextInput)
    val fantasyName= itemView.findViewById<TextInputLayout>(R.id.fantasyNameTextInput)
    val cnpj= itemView.findViewById<TextInputLayout>(R.id.cnpjTextInput)
    val email= itemView.findViewById<TextInputLayout>(R.id.emailTextInput)
    val password= itemView.findViewById<TextInputLayout>(R.id.passwordTextInput)
    val passwordConfirm= itemView.findViewById<TextInputLayout>(R.id.passwordConfirmTextInput)
    val progress= itemView.findViewById<ProgressBar>(R.id.progressBar)
}
