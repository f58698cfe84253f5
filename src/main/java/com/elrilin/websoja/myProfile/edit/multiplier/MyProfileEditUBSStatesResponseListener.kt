/*
 * Hides the progress dialog and fills the state dropdown when the state list arrives, keeping the
 * current ubs.state selected and passing cityName on to the city request.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnState

class MyProfileEditUBSStatesResponseListener(val activity: MyProfileEditUBSActivity, val cityName: String?) : Response.Listener<ReturnState> {
  override fun onResponse(response: ReturnState?) {
    activity.hideProgressDialog()
    (activity.findViewById(R.id.stateSpinner) as CustomAutoCompleteTextView).setStates(activity.ubs.state, response!!.data, MyProfileEditUBSStateSelectedHandler(this))
  }
}
