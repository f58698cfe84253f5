/*
 * Lets a farmer edit their address. onCreate loads the profile, fills the form and sets up the CEP
 * field so that a complete CEP is looked up and fills in street, district, state and city. State
 * and city come from two chained requests, states() and then cities(), whose spinners write the
 * chosen names back into the shared profile object. save(), started from the save menu item, reads
 * the profile, the fetchedAValidCep flag and the blank flags, checks the form in a fixed order,
 * copies it into the profile and sends it, closing the screen on success.
 */
package com.elrilin.websoja.myprofile.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Profile
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import kotlinx.android.synthetic.main.activity_my_profile_edit_farmer_address.*

class MyProfileEditFarmerAddressActivity : BaseActivity() {

    // Assigned only in the ProfileDetails success listener. save() checks isInitialized first
    // because reading this before the load has finished throws.
    lateinit var profile: Profile

    // Has three states: null until the CEP text first changes, true after a lookup succeeds, and
    // false after a failed lookup or after any text that is not exactly minCepLenght long. save()
    // blocks only on false.
    var fetchedAValidCep: Boolean? = null

    // Written only by the ValidationUtils.isFieldBlank callbacks in save(), so each flag holds the
    // result of the latest save attempt.
    private var isDistrictinBlank = false
    private var isStreetBlank = false
    private var isNumberBlank = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_farmer_address)
        supportActionBar?.setTitle("Editar dados")
        // On success the dialog is hidden in states() when the state list arrives or fails; if
        // this request fails, its own error listener hides it.
        showProgressDialog()

        API.ProfileDetails(this,
                Response.Listener { response ->
                    profile = response.data!!

                    // The icon shows the loaded value. Later taps change only
                    // profile.liveInTheFarm, which save() sends.
                    if (profile.liveInTheFarm!!) {
                        val liveInFarmDrawable = ContextCompat.getDrawable(this, R.drawable.radio_radio_on)
                        liveInFarm.setCompoundDrawablesRelativeWithIntrinsicBounds(liveInFarmDrawable, null, null, null)
                    } else {
                        val liveInFarmDrawable = ContextCompat.getDrawable(this, R.drawable.radio_radio_off)
                        liveInFarm.setCompoundDrawablesRelativeWithIntrinsicBounds(liveInFarmDrawable, null, null, null)
                    }


                    number.editText?.setText(profile.number)
                    complement.editText?.setText(profile.complement)

                    // Fills the state spinner with the stored state selected and passes the stored
                    // city on to the city list.
                    states(profile.city)

                    // Each tap flips profile.liveInTheFarm and swaps the radio icon to match.
                    // Nothing is sent until save().
                    liveInFarm.setOnClickListener {

                        Log.i("status", "" + profile.liveInTheFarm.toString())

                        if (profile.liveInTheFarm!!) {
                            val liveInFarmDrawable = ContextCompat.getDrawable(this, R.drawable.radio_radio_off)
                            liveInFarm.setCompoundDrawablesRelativeWithIntrinsicBounds(liveInFarmDrawable, null, null, null)
                            profile.liveInTheFarm = false
                        } else {
                            val liveInFarmDrawable = ContextCompat.getDrawable(this, R.drawable.radio_radio_on)
                            liveInFarm.setCompoundDrawablesRelativeWithIntrinsicBounds(liveInFarmDrawable, null, null, null)
                            profile.liveInTheFarm = true
                        }
                        Log.i("status", "" + profile.liveInTheFarm.toString())
                    }


                    cepTextInput.editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.cep_mask), cepTextInput.editText))

                    // Looks up the address once a complete CEP has been typed; otherwise clears the address fields
                    cepTextInput.editText?.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                            // Only a text of exactly minCepLenght characters starts a lookup, so
                            // each keystroke that reaches that length sends a request. Any other
                            // length, including deleting one character, takes the else branch.
                            if (s.length == ContantsUtils.minCepLenght) {
                                progressBar.visibility = View.VISIBLE


                                // The result overwrites street and district, leaving them empty
                                // when the values are null. City and state are replaced only when
                                // present.
                                API.CityInfoFromZipCode(this@MyProfileEditFarmerAddressActivity, s.toString(),
                                        Response.Listener { response ->
                                            street.editText?.setText(response.data?.streetAdrress)
                                            district.editText?.setText(response.data?.neighborhood)

                                            progressBar.visibility = View.GONE


                                            if (response.data?.cityName != null) {
                                                profile.city = response.data!!.cityName
                                            }
                                            if (response.data?.stateName != null) {
                                                profile.state = response.data!!.stateName
                                            }

                                            // Rebuilds the state spinner so it selects the state
                                            // from the lookup and carries that city into the city
                                            // list.
                                            states(profile.city)

                                            fetchedAValidCep = true

                                        },
                                        Response.ErrorListener { error ->

                                            progressBar.visibility = View.GONE

                                            // A failed lookup leaves the fields as they were, but
                                            // save() will then refuse with zip_code_not_found.
                                            fetchedAValidCep = false

                                        })


                            } else {
                                // An incomplete or overlong CEP empties the address fields,
                                // including number and complement, and marks the CEP as invalid.
                                fetchedAValidCep = false
                                street.editText?.setText("")
                                district.editText?.setText("")
                                number.editText?.setText("")
                                complement.editText?.setText("")
                            }
                        }

                        override fun afterTextChanged(s: Editable) {

                        }


                    })

                    // Set after both watchers are attached, so the loaded CEP runs through them
                    // like typed text. A complete CEP is looked up; otherwise the number and
                    // complement filled in above are cleared.
                    cepTextInput.editText?.setText(profile.cep)


                },
                Response.ErrorListener { error ->
                    hideProgressDialog()
                    alert(error.message ?: error.toString())
                })

    }


    // Requests the state list and hides the progress dialog on success or failure. Whenever the
    // spinner reports a non-null state, that state's name and the captured cityName go into the
    // profile and the city list for that state id is requested. Changing the state therefore
    // resets the city to cityName.
    fun states(cityName: String? = null) {

        API.CityListState(getToken(), this,
                Response.Listener { response ->

                    hideProgressDialog()


                    stateSpinner.setStates(profile.state, response.data) { state ->


                        if (state != null) {
                            profile.state = state.name
                            profile.city = cityName


                            cities(state.id, cityName)
                        }

                    }


                },
                Response.ErrorListener { error ->

                    hideProgressDialog()
                    alert(error.message ?: error.toString())

                })
    }

    // Loads the cities of one state id into the city spinner with cityName preselected. Null
    // entries in the response are dropped first.
    fun cities(state: String, cityName: String?) {

        API.CityStateId(getToken(), this, state,

                Response.Listener { response ->

                    citySpinner.setCity(cityName, response.data?.filterNotNull()) { city ->
                        if (city != null) {
                            // A selection reported by the spinner replaces profile.city with that
                            // city's name.
                            profile.city = city.name                            }


                    }


                    // Runs after setCity returns, so it replaces any city the callback set during
                    // that call. A later selection still overrides it.
                    profile.city = cityName

                },
                Response.ErrorListener { error ->

                    hideProgressDialog()
                    alert(error.message!!)

                })
    }


    // Uses the survey menu, whose action_save item starts save().
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when {
            // The inner return leaves the function with true, which marks the tap as handled.
            item.itemId == R.id.action_save -> {

                save()

                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    fun save() {
        // Nothing is saved while the profile has not loaded.
        if (!::profile.isInitialized) return



        // These empty-text checks run in this order and stop at the first failure, so only one
        // alert shows per attempt. State and city are read from the profile, where the spinners
        // set them.
        if (cepTextInput.editText?.text.toString().count() == 0) {
            alert("CEP em branco.")
            return
        }
        if (street.editText?.text.toString().count() == 0) {
            alert("Endereco em branco.")
            return
        }
        if (number.editText?.text.toString().count() == 0) {
            alert("Numero em branco.")
            return
        }
        if (district.editText?.text.toString().count() == 0) {
            alert("Bairro em branco.")
            return
        }
        if (profile.state!!.count() == 0) {
            alert("Estado em branco.")
            return
        }
        if (profile.city!!.count() == 0) {
            alert("Cidade em branco.")
            return
        }


        // These calls report through callbacks into the blank flags. Each flag is then checked in
        // turn: number, district, street.
        ValidationUtils.isFieldBlank(number.editText?.text.toString(), { isNumberBlank = it })
        ValidationUtils.isFieldBlank(district.editText?.text.toString(), { isDistrictinBlank = it })
        ValidationUtils.isFieldBlank(street.editText?.text.toString(), { isStreetBlank = it })

        if (isNumberBlank) {
            alert("Campo Número em branco.")
            return
        }

        if (isDistrictinBlank) {
            alert("Campo Bairro em branco.")
            return
        }

        if (isStreetBlank) {
            alert("Campo Endereço em branco.")
            return
        }

        // null means the CEP field never changed, so no lookup result is needed. Only a recorded
        // failure stops the save.
        if (fetchedAValidCep != null) {
            if (!fetchedAValidCep!!) {

                val isBlankErrorMessage = getString(R.string.zip_code_not_found)

                alert(isBlankErrorMessage)

                return
            }
        }

        // A CEP shorter than minCepLenght is reported as not found and emptied.
        if (cepTextInput.editText?.text.toString().length < ContantsUtils.minCepLenght) {

            val isBlankErrorMessage = getString(R.string.zip_code_not_found)

            alert(isBlankErrorMessage)

            clearZipCode()

            return
        }

        // The form is copied into the profile only here. A failed check therefore leaves the
        // profile holding only the spinner and toggle changes.
        profile.cep = cepTextInput.editText?.text.toString()
        profile.street = street.editText?.text.toString()
        profile.number = number.editText?.text.toString()
        profile.complement = complement.editText?.text.toString()
        profile.district = district.editText?.text.toString()
        profile.liveInTheFarm = profile.liveInTheFarm

        showProgressDialog()

        // The profile is sent as serialized by its gson(). On success the screen closes; on
        // failure it stays open with the form unchanged.
        API.ProfileUpdate(this, profile.gson(),
                Response.Listener {

                    finish()
                    hideProgressDialog()


                },
                Response.ErrorListener {
                    hideProgressDialog()
                    alert(it.message ?: "Erro ao atualizar perfil")
                })

    }

    // Empties the CEP field. The CEP watchers react to this like any other edit.
    fun clearZipCode() {
        cepTextInput.editText?.setText("")
    }

}
