/*
 * On a state pick, stores its name, resets ubs.city to the listener's cityName and requests that
 * state's cities by id; null picks are ignored.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import com.elrilin.websoja.models.State

internal class AddUBSStateSelected(private val response: AddUBSStatesResponse) :
  (State?) -> Unit {
  override fun invoke(state: State?) {
    state?.let {
      response.activity.ubs.state = it.name
      response.activity.ubs.city = response.cityName
      response.activity.cities(it.id, response.cityName)
    }
  }
}
