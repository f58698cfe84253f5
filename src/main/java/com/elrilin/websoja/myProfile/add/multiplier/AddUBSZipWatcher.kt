/*
 * Watches the CEP field and, on each change whose unmasked text has exactly 8 characters, shows
 * the progress bar and starts a CEP lookup answered by AddUBSZipResponse or AddUBSZipError.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import com.elrilin.websoja.R
import com.elrilin.websoja.api.API
import com.elrilin.websoja.ui.MaskUtil

class AddUBSZipWatcher(
  val activity: MyProfileAddUBSActivity
) : TextWatcher {
  override fun afterTextChanged(s: Editable) {
    /* no impl */
  }

  override fun beforeTextChanged(
    s: CharSequence,
    start: Int,
    count: Int,
    after: Int
  ) {
  }

  override fun onTextChanged(
    s: CharSequence,
    start: Int,
    before: Int,
    count: Int
  ) {
    // A complete CEP has 8 digits once the mask is removed
    if (MaskUtil.unmask(s.toString()).length == 8) {
      activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
      // Sends the masked text; each later edit that still leaves 8 characters starts another
      // lookup.
      API.CityInfoFromZipCode(
        activity,
        s.toString(),
        AddUBSZipResponse(activity),
        AddUBSZipError(activity)
      )
    }
  }
}
