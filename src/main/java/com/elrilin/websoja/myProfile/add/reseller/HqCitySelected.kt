package com.elrilin.websoja.myprofile.add.reseller

import com.elrilin.websoja.models.City

internal class HqCitySelected(private val response: HqCitiesResponse) : (City?) -> Unit {
  override fun invoke(city: City?) {
    city?.let {
      response.activity.headquarter.city = it.name
      // Keeps city in step with headquarter.city; a null pick changes neither.
      response.activity.city = it.name
    }
  }
}
