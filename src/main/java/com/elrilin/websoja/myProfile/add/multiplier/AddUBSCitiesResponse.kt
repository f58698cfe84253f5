/*
 * Fills the UBS city field with a returned city list, preselecting cityName, and wires picks back
 * through AddUBSCitySelected, which reads this listener's activity.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnCity

internal class AddUBSCitiesResponse(
  val activity: MyProfileAddUBSActivity,
  val cityName: String?
) : Response.Listener<ReturnCity> {
  override fun onResponse(cityResponse: ReturnCity) {
    activity.findViewById<CustomAutoCompleteTextView>(R.id.citySpinner).setCity(
      cityName,
      cityResponse.data?.filterNotNull(),
      AddUBSCitySelected(this)
    )
    // Assigned even when cityName is null, which clears ubs.city.
    activity.ubs.city = cityName
  }
}
