/*
 * This is the second step of a multi-step registration form. It takes a ProfileRegisterMultiplier
 * from the previous screen, fills in its address, validates it and passes the updated profile to
 * the step-3 activity. Typing a full CEP and leaving the field starts a zip lookup. The lookup
 * fills the street and neighborhood, sets state and city on the profile, and reloads the state
 * spinner, which then loads the cities for the chosen state. nextStep checks the text fields and
 * the flags the lookup writes, so the CEP shown must have been looked up successfully before the
 * form can move on.
 */
package com.elrilin.websoja.myprofile.register.multiplier

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.models.ReturnCity
import com.elrilin.websoja.models.ReturnState
import com.elrilin.websoja.models.ReturnZipCode
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ValidationUtils
import kotlinx.android.synthetic.main.activity_my_profile_register_multiplier_new_step2_acitivty.*

class MyProfileRegisterMultiplierNewStep2Acitivty : BaseActivity() {

    // Extra key for the incoming profile. onCreate casts the extra to ProfileRegisterMultiplier,
    // so callers must put one under this key.
    companion object {
        var PROFILE = "PROFILE"
    }

    // Flipped by the UBS button together with the radio image, then copied to profile.liveInTheUBS
    // in nextStep.
    var UBSAdressEnabled = false
    private var isCepLenghtValid = false
    // Set only by getZipCode: true on success and false on error.
    private var fetchedAValidCep = false
    // The exact masked text that was sent to the last successful lookup. nextStep compares it with
    // the current field, so editing the CEP after a lookup means it has to be looked up again.
    private var fetchedCep: String? = null
    // Written by ValidationUtils callbacks in nextStep just before it reads them.
    private var isNeighborhoodBlank = false
    private var isAdressBlank = false
    private lateinit var profile: ProfileRegisterMultiplier
    // Looked-up city name as text, passed to states so the spinner can preselect it.
    private var city: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_multiplier_new_step2_acitivty)
        // The profile is edited in place and sent on to the next step.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterMultiplier
        supportActionBar?.title = "Cadastro"


        findViewById<Button>(R.id.UBSAddressButton).setOnClickListener {
            if (UBSAdressEnabled) {
                imageUbsAddress.setImageResource(R.drawable.radio_radio_off)
                UBSAdressEnabled = false
            } else {
                imageUbsAddress.setImageResource(R.drawable.radio_radio_on)
                UBSAdressEnabled = true
            }
        }

        this.nextButton.setOnClickListener {
            nextStep()
        }

        states()

        // The mask has eight digit slots, so a complete CEP shows as nine characters, for example
        // "12345-678". The focus check below counts only the unmasked digits against 8.
        this.CEPTextInput.editText?.addTextChangedListener(MaskUtil.insert("#####-###", this.CEPTextInput.editText))
        // Look up the address once a complete CEP has been entered and the field loses focus
        CEPTextInput.editText?.setOnFocusChangeListener { v, hasFocus ->
            if(!hasFocus) {
                if(this.CEPTextInput.editText?.text?.isEmpty() == false) {
                    if (MaskUtil.unmask(this.CEPTextInput.editText!!.text.toString()).length == 8)
                        getZipCode()
                }
            }
        }
    }

    // Fills stateSpinner with profile.state preselected. Picking a state stores its name, sets
    // profile.city to cityName (null when called from onCreate), and loads that state's cities.
    fun states(cityName: String? = null)
    {
        API.CityListState(getToken(), this, Response.Listener<ReturnState> { returnState ->
            hideProgressDialog()
            this.stateSpinner.setStates(profile.state, returnState.data, { state ->
                if (state != null){
                    this.profile.state = state.name
                    this.profile.city = cityName
                    cities(state.id, cityName)
                }
            })
        }, Response.ErrorListener { exception ->
            hideProgressDialog()
            alert(exception.message ?: exception.toString())
        })
    }

    // Loads the cities of the given state id and fills citySpinner with cityName preselected.
    // Picking a city replaces profile.city with that city's name.
    fun cities(state: String, cityName: String?)
    {
        API.CityStateId(getToken(), this, state, Response.Listener<ReturnCity> { returnCity ->
            this.citySpinner.setCity(cityName, returnCity.data?.filterNotNull(), { city ->
                if (city != null){
                    this.profile.city = city.name
                }
            })
            this.profile.city = cityName

        }, Response.ErrorListener { exception ->
            hideProgressDialog()
            alert(exception.message ?: exception.toString())
        })
    }


    // Checks run in a fixed order and each failure alerts and returns, so only the first problem
    // is reported. Empty fields come first, then state and city, CEP length, the lookup match and
    // the blank checks. Only then is the profile written and passed on.
    fun nextStep(){
        if (CEPTextInput.editText?.text.toString().length == 0) {
            alert(getString(R.string.empty_cep_alert))
            return
        }
        if (addressTextInput.editText?.text.toString().length == 0){
            alert("Endereco em branco.")
            return
        }
        if (numberTextInput.editText?.text.toString().length == 0){
            alert("Numero em branco.")
            return
        }
        if (neighborhoodTextInput.editText?.text.toString().length == 0){
            alert("Bairro em branco.")
            return
        }
        if (profile.state!!.isEmpty()){
            alert("Estado em branco.")
            return
        }
        if (profile.city.isNullOrEmpty()){
            alert("Cidade em branco.")
            return
        }

        // The flags set by these callbacks are read right after these three calls.
        ValidationUtils.isCEPLenghtValid(CEPTextInput.editText?.text.toString()) { v -> isCepLenghtValid = v }
        ValidationUtils.isFieldBlank(addressTextInput.editText?.text.toString()) { v -> isAdressBlank = v }
        ValidationUtils.isFieldBlank(neighborhoodTextInput.editText?.text.toString()) { v -> isNeighborhoodBlank = v }

        if (!isCepLenghtValid) {
            alert("CEP inválido")
            return
        }
        // Only a successful getZipCode lookup sets this flag to true, so the CEP must have been
        // looked up before moving on; the looked-up CEP must also match the one in the field.
        if (!fetchedAValidCep || fetchedCep != CEPTextInput.editText?.text.toString()) {
            alert("CEP não encontrado")
            return
        }

        // The field has already passed the empty check, so this only catches non-empty text that
        // isFieldBlank still reports as blank.
        if (isNeighborhoodBlank){
            alert(getString(R.string.end_with_spaces)) ; return}
        if (isAdressBlank){
            alert(getString(R.string.adreess_with_sacpes)); return}


        // The CEP is stored with its mask, for example "12345-678".
        profile.cep = CEPTextInput.editText?.text.toString()
        profile.street = addressTextInput.editText?.text.toString()
        profile.number = numberTextInput.editText?.text.toString()
        profile.complement = complementTextInput.editText?.text.toString()
        profile.district = neighborhoodTextInput.editText?.text.toString()
        profile.liveInTheUBS = this.UBSAdressEnabled

        // When the UBS option is on, the home address is copied into profile.ubs. If ubs is null,
        // the safe calls skip the copy.
        if (profile.liveInTheUBS!!) {
            profile.ubs?.cep = profile.cep
            profile.ubs?.street = profile.street
            profile.ubs?.number = profile.number
            profile.ubs?.complement = profile.complement
            profile.ubs?.district = profile.district
            profile.ubs?.state = profile.state
            profile.ubs?.city = profile.city
        }

        // Step 3 reads the profile under its own PROFILE key.
        val intent = Intent(this, MyProfileRegisterMultiplierNewStep3Acitivty::class.java)
        intent.putExtra(MyProfileRegisterMultiplierNewStep3Acitivty.PROFILE, profile)

        startActivity(intent)
    }

    // Clears the five text fields but leaves the lookup flags. The empty CEP then stops nextStep
    // at its first check.
    fun clearZipCode() {

        CEPTextInput.editText?.setText("")
        numberTextInput.editText?.setText("")
        addressTextInput.editText?.setText("")
        complementTextInput.editText?.setText("")
        neighborhoodTextInput.editText?.setText("")
    }

    // Sends the masked CEP text. On success it fills the street and neighborhood, sets state and
    // city on the profile, and calls states with the city so both spinners follow the result. On
    // error it shows the message and a toast and clears fetchedAValidCep.
    fun getZipCode() {
        progressBar.visibility = View.VISIBLE

        val cep = this.CEPTextInput.editText?.text.toString()
        API.CityInfoFromZipCode(this, cep, Response.Listener<ReturnZipCode> { returnZipCode ->
            addressTextInput.editText?.setText(returnZipCode.data?.streetAdrress)
            neighborhoodTextInput.editText?.setText(returnZipCode.data?.neighborhood)
            profile.city = returnZipCode?.data?.cityName
            profile.state = returnZipCode?.data?.stateName
            city = returnZipCode?.data?.cityName.toString()
            states(city)
            progressBar.visibility = View.GONE
            this.fetchedAValidCep = true
            this.fetchedCep = cep

        }, Response.ErrorListener { exception ->
            exception.message?.let { alert(it) }
            progressBar.visibility = View.GONE
            Toast.makeText(this, "CEP não encontrado.", Toast.LENGTH_SHORT).show()
            this.fetchedAValidCep = false
        })
    }
}
