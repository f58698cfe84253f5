/*
 * Starts a zip-code lookup once the typed text reaches the required length, showing the progress
 * bar until the response or error listener hides it.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import com.elrilin.websoja.R
import com.elrilin.websoja.api.API
import com.elrilin.websoja.utilities.ContantsUtils

class MyProfileEditUBSZipCodeTextWatcher(val activity: MyProfileEditUBSActivity) : TextWatcher {
  override fun afterTextChanged(s: Editable) {
    // Uses equality, so the lookup fires only when the length lands exactly on minCepLenght, not
    // on each later keystroke.
    if (s.length == ContantsUtils.minCepLenght) {
      val progressBar = activity.findViewById(R.id.progressBar) as ProgressBar
      progressBar.visibility = View.VISIBLE
      API.CityInfoFromZipCode(activity, s.toString(),
          MyProfileEditUBSZipCodeResponseListener(this),
          MyProfileEditUBSZipCodeErrorListener(this))
    }
  }
  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
}
