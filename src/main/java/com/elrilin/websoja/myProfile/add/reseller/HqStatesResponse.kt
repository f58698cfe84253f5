/*
 * Handles a state-list reply: closes the progress dialog and fills the state field, preselecting
 * the activity's state rather than headquarter.state; picks go to HqStateSelected with this
 * listener's cityName.
 */
package com.elrilin.websoja.myprofile.add.reseller

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnState

internal class HqStatesResponse(
  val activity: MyProfileRegisterHeadquarterActivity,
  val cityName: String?
) : Response.Listener<ReturnState> {
  override fun onResponse(stateResponse: ReturnState) {
    activity.hideProgressDialog()
    activity.findViewById<CustomAutoCompleteTextView>(R.id.stateSpinner).setStates(
      activity.state,
      stateResponse.data,
      HqStateSelected(this)
    )
  }
}
