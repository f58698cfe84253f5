/*
 * Hides the progress dialog and fills the state picker from a states reply, preselecting the
 * headquarter's current state. Picking a state stores its name, resets the headquarter city to
 * cityName and calls activity.cities with that state's id and cityName.
 */
package com.elrilin.websoja.myprofile.register.reseller

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnState

internal class StatesResponseListener(private val activity: MyProfileRegisterResselerNewStep2Acitivty, private val cityName : String?) : Response.Listener<ReturnState> {


	override fun onResponse(response: ReturnState) {
		activity.hideProgressDialog()
		activity.findViewById<CustomAutoCompleteTextView>(R.id.stateSpinner).setStates(activity.profile.headquarter?.state, response.data) { state ->
			if (state != null) {
				activity.profile.headquarter?.state = state.name
				activity.profile.headquarter?.city = cityName
				activity.cities(state.id, cityName)

			}

		}
	}

}
