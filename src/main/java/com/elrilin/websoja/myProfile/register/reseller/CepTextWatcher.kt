/*
 * Runs the same CEP lookup as the focus listener, but on each text change while the field holds
 * exactly minCepLenght characters. The reply fills the street and neighborhood fields and the
 * headquarter city and state, then calls activity.states. A failure hides the progress bar, shows
 * a toast and any error message as an alert, and clears fetchedAValidCep.
 */
package com.elrilin.websoja.myprofile.register.reseller

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.api.API
import com.elrilin.websoja.utilities.ContantsUtils

internal class CepTextWatcher(private val activity: MyProfileRegisterResselerNewStep2Acitivty) : TextWatcher {

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		val cepTextInput = activity.findViewById<TextInputLayout>(R.id.CEPTextInput)
		val cepEditText = cepTextInput.editText!!
		if (cepEditText.text.toString().length == ContantsUtils.minCepLenght) {
			activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
			// Each matching change sends a new request and nothing here cancels earlier ones, so
			// whichever callback runs last decides the fields and the flag.
			API.CityInfoFromZipCode(activity, s.toString(),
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

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

	}

	override fun afterTextChanged(s: Editable) {

	}
}
