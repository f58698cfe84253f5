/*
 * Handles a state-list reply: closes the progress dialog and fills the state field, preselecting
 * ubs.state; picks go to AddUBSStateSelected, which reuses this listener's cityName to load
 * cities.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnState

internal class AddUBSStatesResponse(
  val activity: MyProfileAddUBSActivity,
  val cityName: String?
) : Response.Listener<ReturnState> {
  override fun onResponse(stateResponse: ReturnState) {
    activity.hideProgressDialog()
    activity.findViewById<CustomAutoCompleteTextView>(R.id.stateSpinner).setStates(
      activity.ubs.state,
      stateResponse.data,
      AddUBSStateSelected(this)
    )
  }
}
