package com.elrilin.websoja.myprofile.add.reseller

import com.android.volley.Response
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.ReturnCity

internal class HqCitiesResponse(
  val activity: MyProfileRegisterHeadquarterActivity,
  val cityName: String?
) : Response.Listener<ReturnCity> {
  override fun onResponse(cityResponse: ReturnCity) {
    activity.findViewById<CustomAutoCompleteTextView>(R.id.citySpinner).setCity(
      cityName,
      cityResponse.data?.filterNotNull(),
      HqCitySelected(this)
    )
    activity.headquarter.city = cityName
    // city gets an empty string for a null name, while headquarter.city keeps the null.
    activity.city = cityName ?: ""
  }
}
