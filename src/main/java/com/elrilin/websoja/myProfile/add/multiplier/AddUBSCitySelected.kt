/*
 * Stores a picked city's name in the UBS record of the listener's activity; a null pick leaves
 * ubs.city unchanged.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import com.elrilin.websoja.models.City

internal class AddUBSCitySelected(private val response: AddUBSCitiesResponse) :
  (City?) -> Unit {
  override fun invoke(city: City?) {
    city?.let {
      response.activity.ubs.city = it.name
    }
  }
}
