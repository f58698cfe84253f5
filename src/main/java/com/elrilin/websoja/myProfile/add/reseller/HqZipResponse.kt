package com.elrilin.websoja.myprofile.add.reseller

import android.view.View
import android.widget.ProgressBar
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnZipCode

internal class HqZipResponse(
  private val activity: MyProfileRegisterHeadquarterActivity
) : Response.Listener<ReturnZipCode> {
  override fun onResponse(responseZip: ReturnZipCode) {
    activity.findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText(responseZip.data?.streetAdrress)
    activity.findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText(responseZip.data?.neighborhood)
    activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    // A null city or state in the response keeps the previous city and state instead of clearing
    // them.
    if (responseZip.data?.cityName != null) {
      activity.city = responseZip.data!!.cityName!!
    }
    if (responseZip.data?.stateName != null) {
      activity.state = responseZip.data!!.stateName!!
    }
    // Called after city and state are updated, passing the CEP's city or the earlier one.
    activity.states(activity.city)
    activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    activity.fetchedAValidCep = true
  }
}
