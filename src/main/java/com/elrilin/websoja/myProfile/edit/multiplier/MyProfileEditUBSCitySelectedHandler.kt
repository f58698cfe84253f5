/*
 * Stores the name of a city picked in the dropdown on the activity's ubs record; a null pick
 * leaves the previous city unchanged.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import com.elrilin.websoja.models.City

class MyProfileEditUBSCitySelectedHandler(private val listener: MyProfileEditUBSCitiesResponseListener) : (City?) -> Unit {
  override fun invoke(p1: City?) {
    if (p1 != null) {
      listener.activity.ubs.city = p1.name
    }
  }
}
