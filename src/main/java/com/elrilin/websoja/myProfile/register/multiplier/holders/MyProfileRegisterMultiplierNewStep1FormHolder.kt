/*
 * Caches the views of one registration form row, each found by id once when the holder is created,
 * so binding code can read, fill and flag them.
 */
package com.elrilin.websoja.myprofile.register.multiplier.holders

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R

class MyProfileRegisterMultiplierNewStep1FormHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Each input is kept as its TextInputLayout, so both the edit field inside it and the layout's
     * error display are reachable from the holder.
     */
    val reason: TextInputLayout = itemView.findViewById(R.id.reasonTextInput)
    val fantasyName: TextInputLayout = itemView.findViewById(R.id.fantasyNameTextInput)
    val cnpj: TextInputLayout = itemView.findViewById(R.id.cnpjTextInput)
    val email: TextInputLayout = itemView.findViewById(R.id.emailTextInput)
    val password: TextInputLayout = itemView.findViewById(R.id.passwordTextInput)
    val passwordConfirm: TextInputLayout = itemView.findViewById(R.id.passwordConfirmTextInput)
    val progress: ProgressBar = itemView.findViewById(R.id.progressBar)
}
