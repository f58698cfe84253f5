/*
 * Applies a successful zip-code lookup: fills the address and neighborhood fields, hides the
 * progress bar, marks the code valid, copies state and city into ubs, then loads the states so the
 * dropdowns follow the new address.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import android.view.View
import android.widget.ProgressBar
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnZipCode

class MyProfileEditUBSZipCodeResponseListener(private val watcher: MyProfileEditUBSZipCodeTextWatcher) : Response.Listener<ReturnZipCode> {
  override fun onResponse(response: ReturnZipCode?) {
    val addressTextInput = watcher.activity.findViewById(R.id.addressTextInput) as TextInputLayout
    addressTextInput.editText?.setText(response!!.data?.streetAdrress)
    val neighborhoodTextInput = watcher.activity.findViewById(R.id.neighborhoodTextInput) as TextInputLayout
    neighborhoodTextInput.editText?.setText(response!!.data?.neighborhood)
    val progressBar = watcher.activity.findViewById(R.id.progressBar) as ProgressBar
    progressBar.visibility = View.GONE
    watcher.activity.fetchedAValidCep = true
    // The Elvis operator keeps the existing state or city when the response lacks one; the null
    // checks below repeat the same assignment.
    watcher.activity.ubs.state = response!!.data?.stateName ?: watcher.activity.ubs.state
    watcher.activity.ubs.city  = response.data?.cityName ?: watcher.activity.ubs.city
    val city = response.data?.cityName
    if (city != null) {
      watcher.activity.ubs.city = response.data?.cityName
    }
    val state = response.data?.stateName
    if (state != null) {
      watcher.activity.ubs.state  = response.data?.stateName
    }
    // Passes the new city so the state and city responses can pre-select it.
    watcher.activity.states(watcher.activity.ubs.city)
  }
}
