/*
 * Collects a farmer's home address in a registration flow. It takes a ProfileRegisterFarmer from
 * the intent, fills it from the form, and passes it on to MyProfileRegisterFarmerNewStep4Acitivty.
 * When the CEP field loses focus, a lookup fills street, neighborhood, city and state, and its
 * success flag gates moving on. The state and city spinners load through two chained API calls:
 * the state list first, then, once a state is picked, the cities for that state's id. The
 * live-in-farm toggle decides whether the same address is also copied into the profile's farm.
 */
package com.elrilin.websoja.myprofile.register.farmer

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ProfileRegisterFarmer
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils

import kotlinx.android.synthetic.main.activity_my_profile_register_farmer_new_step2_acitivty.*
import org.jetbrains.anko.sdk27.coroutines.onClick

public class MyProfileRegisterFarmerNewStep2Acitivty : BaseActivity() {
    companion object {
        /**
         * Intent extra key under which this activity expects the profile.
         */
        var PROFILE = "PROFILE"
    }

    /**
     * City name from the last CEP lookup, handed to states() so the city spinner can preselect it.
     */
    var city: String? = ""
    lateinit var profile: ProfileRegisterFarmer
    /**
     * Set true only by a successful CEP lookup. It is reset by a lookup error or a CEP of the
     * wrong length, and next() refuses to continue while it is false.
     */
    var fetchedAValidCep = false
    private var isNeighborhoodBlank = false
    private var isAddresssBlank = false
    private var liveInTheFarmEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_farmer_new_step2_acitivty)
        supportActionBar?.title = "Cadastro"
        // A missing or differently typed extra makes this cast throw, so callers must put a
        // ProfileRegisterFarmer under PROFILE.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterFarmer

        // Tapping the card toggles the flag and swaps the radio icon; next() is the only reader of
        // the flag.
        liveInFarmCardView.setOnClickListener {
            if (liveInTheFarmEnabled) {
                liveInFarmImageView.setImageResource(R.drawable.radio_radio_off)
                liveInTheFarmEnabled = false
            } else {
                liveInFarmImageView.setImageResource(R.drawable.radio_radio_on)
                liveInTheFarmEnabled = true
            }
        }

        // The dialog opened here is closed by either callback in states().
        showProgressDialog()
        states()

        // The length compared in the focus listener is that of the text as shown in the field,
        // after this watcher has been applied.
        cepTextInput.editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.cep_mask), cepTextInput.editText))
        // When the CEP field loses focus, look up the address for a complete CEP
        cepTextInput.editText?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus == false) {
                // Only a CEP of exactly minCepLenght characters is looked up. Any other length
                // clears the address fields and marks the CEP as not fetched.
                if (this.cepTextInput.editText!!.text.toString().length == ContantsUtils.minCepLenght) {
                    progressBar.visibility = View.VISIBLE
                    API.CityInfoFromZipCode(this, cepTextInput.editText?.text.toString(), Response.Listener {
                        addressTextInput.editText?.setText(it.data?.streetAdrress)
                        neighborhoodTextInput.editText?.setText(it.data?.neighborhood)

                        progressBar.visibility = View.GONE
                        // City is stored before state is handled, so states(city) below receives
                        // the looked-up city.
                        it.data?.cityName?.let {
                            profile.city = it
                            city = it
                        }

                        it.data?.stateName?.let {
                            profile.state = it
                            // Reloads the state list so the spinner can show profile.state,
                            // passing the found city on to the city lookup.
                            this.states(city)
                        }
                        fetchedAValidCep = true
                        progressBar.visibility = View.GONE
                    }, Response.ErrorListener {
                        alert(it.message ?: it.toString())
                        progressBar.visibility = View.GONE
                        // clearZipCode also empties the CEP itself, so the user must type it
                        // again.
                        clearZipCode()
                        fetchedAValidCep = false
                    })
                } else {
                    fetchedAValidCep = false
                    clearZipCode()
                }
            }
        }

        val refreshButton = nextButton
        refreshButton.onClick {
            next()
        }

        liveInTheFarmEnabled = false
        setDebugData()
    }

    private fun setDebugData() {

    }

    /**
     * Loads states with the user token. On a non-null selection it writes the state name and
     * cityName into the profile and loads that state's cities by id. With the default null,
     * orEmpty stores an empty city.
     */
    public fun states(cityName: String? = null) {

        API.CityListState(this.getToken(), this, Response.Listener {
            hideProgressDialog()
            stateSpinner.setStates(profile!!.state, it.data) {
                if (it != null) {
                    profile!!.state = it.name
                    profile!!.city = cityName.orEmpty()
                    cities(it.id, cityName)
                }
            }

        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })
    }

    /**
     * Fills the city spinner with the non-null entries for the given state id, preselecting
     * cityName. The success path does not hide the progress dialog; the error path does.
     */
    public fun cities(state: String, cityName: String?) {

        API.CityStateId(this.getToken(), this, state, Response.Listener {
            citySpinner.setCity(cityName, it.data?.filterNotNull()) {
                if (it != null) {
                    profile!!.city = it.name
                }
            }
            // Runs after setCity returns, setting the profile city to the requested name. With no
            // name it becomes empty, which next() rejects as a blank city.
            profile!!.city = cityName.orEmpty()
        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })
    }

    fun next() {

        // Checks stop at the first failure, so only one message shows. Here only zero-length text
        // is caught; isFieldBlank below applies its own test to address and neighborhood.
        if (cepTextInput?.editText?.text.toString().length == 0) {
            alert("CEP em branco.")
            return
        } else if (addressTextInput?.editText?.text.toString().length == 0) {
            alert("Endereço em branco.")
            return
        } else if (numberTextInput?.editText?.text.toString().length == 0) {
            alert("Número em branco.")
            return
        } else if (neighborhoodTextInput?.editText?.text.toString().length == 0) {
            alert("Bairro em branco.")
            return
        } else if (profile!!.state.length == 0) {
            alert("Estado em branco.")
            return
        } else if (profile!!.city.length == 0) {
            alert("Cidade em branco.")
            return
        }


        // The results are read right after these calls, which relies on isFieldBlank invoking its
        // callback before it returns.
        ValidationUtils.isFieldBlank(neighborhoodTextInput.editText?.text.toString()) {
            isNeighborhoodBlank = it
        }
        ValidationUtils.isFieldBlank(addressTextInput.editText?.text.toString()) {
            isAddresssBlank = it
        }

        if (isNeighborhoodBlank) {
            alert(getString(R.string.end_with_spaces))
            return;
        }
        if (isAddresssBlank) {
            alert(getString(R.string.add_with_spaces))
            return;
        }

        // Even with every field filled, moving on needs a successful lookup of the current CEP.
        if (!fetchedAValidCep) {
            alert(getString(R.string.zip_code_not_found));
            return
        }

        // profile.cep keeps the text as shown in the field, while the farm copy below is unmasked.
        profile!!.cep = cepTextInput?.editText?.text.toString()
        cepTextInput!!.editText?.setError(null)
        if (profile!!.cep.length != ContantsUtils.minCepLenght) {
            alert(getString(R.string.error_cep))
            cepTextInput!!.editText?.setError(getResources().getString(R.string.error_cep));
            return
        }

        profile!!.street = addressTextInput.editText?.text.toString()
        profile!!.number = numberTextInput.editText?.text.toString()
        profile!!.complement = complementTextInput.editText?.text.toString()
        profile!!.district = neighborhoodTextInput.editText?.text.toString()
        profile!!.liveInTheFarm = liveInTheFarmEnabled

        // Copies the address only when living on the farm is chosen. profile.farm must be non-null
        // here or the !! throws. The city and state come from the spinner texts, not from
        // profile.city and profile.state.
        if (profile!!.liveInTheFarm) {
            profile!!.farm!!.cep = MaskUtil.unmask(cepTextInput.editText?.text.toString())
            profile!!.farm!!.street = addressTextInput.editText?.text.toString()
            profile!!.farm!!.number = numberTextInput.editText?.text.toString()
            profile!!.farm!!.complement = complementTextInput.editText?.text.toString()
            profile!!.farm!!.district = neighborhoodTextInput.editText?.text.toString()
            profile!!.farm!!.city = citySpinner.text.toString()
            profile!!.farm!!.state = stateSpinner.text.toString()
        }

        // The filled profile travels on under the step-4 activity's own PROFILE key.
        val intent = Intent(this, MyProfileRegisterFarmerNewStep4Acitivty::class.java)
        intent.putExtra(MyProfileRegisterFarmerNewStep4Acitivty.PROFILE, profile)
        startActivity(intent)

    }

    /**
     * Empties the CEP and all typed address fields. The spinners and profile.city/state keep their
     * earlier values.
     */
    fun clearZipCode() {
        cepTextInput.editText?.setText("")
        numberTextInput.editText?.setText("")
        addressTextInput.editText?.setText("")
        complementTextInput.editText?.setText("")
        neighborhoodTextInput.editText?.setText("")
    }


}
