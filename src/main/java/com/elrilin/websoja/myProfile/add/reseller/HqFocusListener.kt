/*
 * Starts a headquarter CEP lookup when the listened view loses focus and the CEP field's text
 * length matches ContantsUtils.minCepLenght; replies go to HqZipResponse or HqZipError.
 */
package com.elrilin.websoja.myprofile.add.reseller

import android.view.View
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.api.API
import com.elrilin.websoja.utilities.ContantsUtils

internal class HqFocusListener(
  private val activity: MyProfileRegisterHeadquarterActivity
) : View.OnFocusChangeListener {
  override fun onFocusChange(view: View, hasFocus: Boolean) {
    // Look up the address only when the CEP field loses focus with a complete value
    if (!hasFocus) {
      // Compares the raw text length, mask characters included, with the constant; editText!!
      // throws if the layout has no EditText.
      if (activity.findViewById<TextInputLayout>(R.id.CEPTextInput).editText!!.text.toString()
          .length == ContantsUtils.minCepLenght
      ) {
        activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        API.CityInfoFromZipCode(
          activity,
          activity.findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString(),
          HqZipResponse(activity),
          HqZipError(activity)
        )
      }
    }
  }
}
