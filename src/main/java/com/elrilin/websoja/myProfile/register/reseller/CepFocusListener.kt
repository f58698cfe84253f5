/*
 * Looks up the typed CEP when its field loses focus and fills the address form from the reply. The
 * progress bar is shown before the request and hidden in both callbacks, and
 * activity.fetchedAValidCep records whether the last lookup succeeded. A success writes street and
 * neighborhood into their fields and city and state into the headquarter profile, then calls
 * activity.states with the city name.
 */
package com.elrilin.websoja.myprofile.register.reseller

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.api.API
import com.elrilin.websoja.utilities.ContantsUtils

internal class CepFocusListener(private val activity: MyProfileRegisterResselerNewStep2Acitivty) : View.OnFocusChangeListener {

	override fun onFocusChange(view: View, hasFocus: Boolean) {
		// Gaining focus does nothing; only leaving the field can start a request.
		if (!hasFocus) {
			val cepTextInput = activity.findViewById<TextInputLayout>(R.id.CEPTextInput)
			val cepEditText = cepTextInput.editText!!
			// Any length other than exactly minCepLenght skips the request and clears
			// fetchedAValidCep.
			if (cepEditText.text.toString().length == ContantsUtils.minCepLenght) {
				activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
				API.CityInfoFromZipCode(activity, cepEditText.text.toString(),
				Response.Listener { it ->
					activity.findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText(it.data?.streetAdrress)
					activity.findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText(it.data?.neighborhood)
					activity.profile.headquarter?.city = it.data?.cityName
					activity.profile.headquarter?.state = it.data?.stateName
					activity.states(it.data?.cityName)
					activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
					activity.fetchedAValidCep = true
				}, Response.ErrorListener { it ->
					activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
					Toast.makeText(activity, activity.getString(R.string.zip_code_not_found), Toast.LENGTH_SHORT).show()
					activity.fetchedAValidCep = false
					it.message?.let { message -> activity.alert(message) }
				})
			} else
				activity.fetchedAValidCep = false
		}
	}

}
