/*
 * On a state pick, sets headquarter.state and the activity's state, resets headquarter.city to the
 * listener's cityName and requests that state's cities; null is ignored.
 */
package com.elrilin.websoja.myprofile.add.reseller

import com.elrilin.websoja.models.State

internal class HqStateSelected(private val response: HqStatesResponse) :
  (State?) -> Unit {
  override fun invoke(state: State?) {
    state?.let {
      response.activity.headquarter.state = it.name
      response.activity.state = it.name
      response.activity.headquarter.city = response.cityName
      response.activity.cities(it.id, response.cityName)
    }
  }
}
