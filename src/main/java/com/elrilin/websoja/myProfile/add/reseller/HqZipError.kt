/*
 * On a failed CEP lookup, alerts the error message, or the error's string form when the message is
 * null, then hides the progress bar and marks the CEP invalid.
 */
package com.elrilin.websoja.myprofile.add.reseller

import android.view.View
import android.widget.ProgressBar
import com.android.volley.Response
import com.android.volley.VolleyError
import com.elrilin.websoja.R

internal class HqZipError(
  private val activity: MyProfileRegisterHeadquarterActivity
) : Response.ErrorListener {
  override fun onErrorResponse(errorZip: VolleyError) {
    activity.alert(errorZip.message ?: errorZip.toString())
    activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    activity.fetchedAValidCep = false
  }
}
