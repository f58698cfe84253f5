/*
 * Fills the city dropdown once the city list for a state arrives, pre-selecting cityName and
 * wiring a handler for later picks.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnCity

class MyProfileEditUBSCitiesResponseListener(val activity: MyProfileEditUBSActivity, val cityName: String?) : Response.Listener<ReturnCity> {
  override fun onResponse(response: ReturnCity?) {
    (activity.findViewById(R.id.citySpinner) as CustomAutoCompleteTextView).setCity(cityName, response!!.data?.filterNotNull(), MyProfileEditUBSCitySelectedHandler(this))
    // Runs after the dropdown is filled, so ubs.city holds the pre-selected name until a pick
    // replaces it.
    activity.ubs.city = cityName
  }
}
