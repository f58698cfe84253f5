/*
 * Fills the city picker from a cities reply, dropping null entries and preselecting cityName; a
 * city picked there has its name stored in the headquarter profile.
 */
package com.elrilin.websoja.myprofile.register.reseller

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnCity

internal class CitiesResponseListener(private val activity: MyProfileRegisterResselerNewStep2Acitivty, private val cityName : String?) : Response.Listener<ReturnCity> {


	override fun onResponse(response: ReturnCity) {
		activity.findViewById<CustomAutoCompleteTextView>(R.id.citySpinner).setCity(cityName, response.data?.filterNotNull()) { city ->
			if (city != null) {
				activity.profile.headquarter?.city = city.name
			}
		}
		// Runs after setCity returns, so it overrides any city the callback set during that call.
		activity.profile.headquarter?.city = cityName
	}

}
