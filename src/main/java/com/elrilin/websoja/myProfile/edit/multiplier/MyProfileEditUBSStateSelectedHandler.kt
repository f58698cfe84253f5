/*
 * Handles a state picked from the dropdown: records its name, restores the pending city name and
 * requests that state's cities by id.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import com.elrilin.websoja.models.State

class MyProfileEditUBSStateSelectedHandler(private val listener: MyProfileEditUBSStatesResponseListener) : (State?) -> Unit {
  override fun invoke(p1: State?) {
    if (p1 != null) {
      listener.activity.ubs.state = p1.name
      listener.activity.ubs.city = listener.cityName
      listener.activity.cities(p1.id, listener.cityName)
    }
  }
}
