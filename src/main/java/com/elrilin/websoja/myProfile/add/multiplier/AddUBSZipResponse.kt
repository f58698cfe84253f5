/*
 * On a successful CEP lookup, fills address and neighborhood from the reply, copies its city and
 * state names into ubs, calls activity.states with that city, hides the progress bar and marks the
 * CEP valid.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import android.view.View
import android.widget.ProgressBar
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnZipCode

internal class AddUBSZipResponse(
  private val activity: MyProfileAddUBSActivity
) : Response.Listener<ReturnZipCode> {
  override fun onResponse(responseZip: ReturnZipCode) {
    activity.findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText(responseZip.data?.streetAdrress)
    activity.findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText(responseZip.data?.neighborhood)
    // A null data or name overwrites ubs with null rather than keeping the older values.
    activity.ubs.city = responseZip.data?.cityName
    activity.ubs.state = responseZip.data?.stateName
    activity.states(activity.ubs.city)
    activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    activity.fetchedAValidCep = true
  }
}
