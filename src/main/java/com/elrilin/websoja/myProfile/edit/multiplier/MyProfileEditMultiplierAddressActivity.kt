/*
 * Loads a profile through the profile details request and fills an address form with it. The user
 * can then change the CEP, street, number, complement, district, state, city and a UBS toggle, and
 * send the updated profile back. After the profile loads, fetchData fills the fields, loads the
 * state list through states() and then calls initActions. From then on, typing a complete CEP runs
 * a zip lookup that fills the street and district, writes the city and state into profile and
 * reloads the state list; choosing a state loads that state's cities. The shared profile object
 * and the fetchedAValidCep flag connect these callbacks to save(), which checks the form in a
 * fixed order and then posts the profile.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Profile
import com.elrilin.websoja.models.ReturnProfile
import com.elrilin.websoja.models.ReturnZipCode
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils

class MyProfileEditMultiplierAddressActivity : BaseActivity() {
    /**
     * Assigned only in the success branch of fetchData; the CEP watcher checks isInitialized
     * before it starts a lookup.
     */
    lateinit var profile: Profile
    /**
     * Lets save() go ahead; set to true when the profile loads or a zip lookup succeeds, and to
     * false when a lookup fails.
     */
    var fetchedAValidCep = false

    private var isNumberBlank = false
    private var isDistrictinBlank = false
    private var isStreetBlank = false
    /**
     * Mirrors the liveInUbs button: loaded from profile.liveInTheUBS, flipped on each click and
     * written back in save().
     */
    private var statusUbs = false
    /**
     * Set by the ValidationUtils callbacks in save() and read right after them.
     */
    private var isAdressBlank = false
    private var isNeighborhoodBlank = false


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_multiplier_address)
        supportActionBar?.title = "Editar dados"
        // initActions runs only after this request answers, so setting the stored CEP here does
        // not fire the mask or the zip lookup, because those watchers are not yet attached.
        fetchData()
    }

    /**
     * Called from both branches of fetchData. First it draws the radio icon that matches
     * statusUbs, then it attaches the toggle and the two CEP watchers.
     */
    private fun initActions() {

        if (statusUbs == true) {

            val someDrawable = ContextCompat.getDrawable(this, R.drawable.radio_radio_on)
            findViewById<Button>(R.id.liveInUbs).setCompoundDrawablesRelativeWithIntrinsicBounds(someDrawable, null, null, null)

        } else {

            val someDrawable = ContextCompat.getDrawable(this, R.drawable.radio_radio_off)
            findViewById<Button>(R.id.liveInUbs).setCompoundDrawablesRelativeWithIntrinsicBounds(someDrawable, null, null, null)

        }

        findViewById<Button>(R.id.liveInUbs).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                if (statusUbs == true) {

                    val someDrawable = ContextCompat.getDrawable(this@MyProfileEditMultiplierAddressActivity, R.drawable.radio_radio_off)
                    findViewById<Button>(R.id.liveInUbs).setCompoundDrawablesRelativeWithIntrinsicBounds(someDrawable, null, null, null)
                    statusUbs = false

                } else {

                    val someDrawable = ContextCompat.getDrawable(this@MyProfileEditMultiplierAddressActivity, R.drawable.radio_radio_on)
                    findViewById<Button>(R.id.liveInUbs).setCompoundDrawablesRelativeWithIntrinsicBounds(someDrawable, null, null, null)
                    statusUbs = true

                }
            }
        })

        // Registered before the lookup watcher, which unmasks the text before sending it, so the
        // length compared below is the length of the masked text.
        findViewById<TextInputLayout>(R.id.cepTextInput).editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.cep_mask), findViewById<TextInputLayout>(R.id.cepTextInput).editText))


        findViewById<TextInputLayout>(R.id.cepTextInput).editText?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable) {
                // Fires only when the length equals ContantsUtils.minCepLenght exactly, so shorter
                // or longer text never starts a lookup and never clears fetchedAValidCep.
                if (editable.length == ContantsUtils.minCepLenght && ::profile.isInitialized) {

                    showProgressDialog()


                    // On success, street and district come from the response, while city and state
                    // go only into profile and reach the screen through states().
                    API.CityInfoFromZipCode(this@MyProfileEditMultiplierAddressActivity, MaskUtil.unmask(editable.toString()), Response.Listener { response ->
                        findViewById<TextInputLayout>(R.id.street).editText?.setText((response as ReturnZipCode)?.data?.streetAdrress)

                        findViewById<TextInputLayout>(R.id.district).editText?.setText(response.data?.neighborhood)

                        profile.city = response.data?.cityName
                        profile.state = response.data?.stateName

                        fetchedAValidCep = true
                        // Reloads the state dropdown so it preselects the new profile.state;
                        // picking a state there then loads the cities for the looked-up city.
                        states(profile.city)
                        hideProgressDialog()

                    }, Response.ErrorListener { response ->
                        fetchedAValidCep = false
                        alert((response.message ?: response.toString()))
                        hideProgressDialog()
                    })


                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

    }

    private fun fetchData() {
        API.ProfileDetails(this@MyProfileEditMultiplierAddressActivity, Response.Listener { response ->
            profile = (response as ReturnProfile).data!!

            findViewById<TextInputLayout>(R.id.number).editText?.setText(profile.number)
            findViewById<TextInputLayout>(R.id.complement).editText?.setText(profile.complement)
            findViewById<TextInputLayout>(R.id.street).editText?.setText(profile.street)
            findViewById<TextInputLayout>(R.id.district).editText?.setText(profile.district)
            findViewById<TextInputLayout>(R.id.cepTextInput).editText?.setText(profile.cep)
            findViewById<CustomAutoCompleteTextView>(R.id.citySpinner).setText(profile.city)
            findViewById<CustomAutoCompleteTextView>(R.id.stateSpinner).setText(profile.state)
            statusUbs = profile.liveInTheUBS!!
            // The stored CEP counts as valid, so an unchanged address can be saved without a new
            // lookup.
            fetchedAValidCep = true
            states(profile.city)
            initActions()
        }, Response.ErrorListener { response ->
            alert((response.message ?: response.toString()))
            hideProgressDialog()
            initActions()
        })
    }

    /**
     * Fills stateSpinner with profile.state preselected. When a non-null state is chosen, its name
     * goes into profile, city is reset to the cityName captured at call time, and cities() loads
     * that state's cities by id.
     */
    fun states(cityName: String? = null) {
        API.CityListState(getToken(), this@MyProfileEditMultiplierAddressActivity, Response.Listener { response ->
            hideProgressDialog()
            findViewById<CustomAutoCompleteTextView>(R.id.stateSpinner).setStates(profile.state, response.data) {
                it?.let {
                    this.profile.state = it.name
                    this.profile.city = cityName
                    cities(it.id, cityName)
                }
            }
        }, Response.ErrorListener { response ->
            hideProgressDialog()
            val responseMessage = response.message ?: response.toString()
            alert(responseMessage)

        })
    }

    /**
     * state is the id of the chosen state, not its name. Null entries are removed before the list
     * reaches the city dropdown, and a choice made there updates profile.city.
     */
    fun cities(state: String, cityName: String?) {
        API.CityStateId(getToken(), this, state, Response.Listener { response ->

            findViewById<CustomAutoCompleteTextView>(R.id.citySpinner).setCity(cityName, response.data?.filterNotNull()) {
                it?.let {
                    this.profile.city = it.name
                }
            }
            // Runs after setCity returns, so profile.city goes back to the name passed in; only
            // choices made through the callback after this point change it.
            this.profile.city = cityName
        }, Response.ErrorListener { response ->
            hideProgressDialog()
            val responseMessage = response.message ?: response.toString()
            alert(responseMessage)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The action_save item of this menu is handled below.
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.action_save -> {
                save()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks run in order, and the first one that fails shows an alert and returns. For example,
     * if the last lookup failed, zip_code_not_found appears even when every field is filled.
     */
    fun save() {
        if (!fetchedAValidCep) {
            val info = R.string.zip_code_not_found
            alert(getString(info))
            return
        }



        if (findViewById<TextInputLayout>(R.id.cepTextInput).editText?.text.toString().length == 0) {
            alert("CEP em branco.")
            return
        }

        if (findViewById<TextInputLayout>(R.id.street).editText?.text.toString().length == 0) {
            alert("Endereco em branco.")
            return
        }

        if (findViewById<TextInputLayout>(R.id.number).editText?.text.toString().length == 0) {
            alert("Numero em branco.")
            return
        }

        if (findViewById<TextInputLayout>(R.id.district).editText?.text.toString().length == 0) {
            alert("Bairro em branco.")
            return
        }

        // State and city are checked on profile, not on the dropdown text, because the dropdowns
        // write to profile only through their callbacks.
        if (profile.state!!.length == 0) {
            alert("Estado em branco.")
            return
        }

        if (profile.city!!.length == 0) {
            alert("Cidade em branco.")
            return
        }


        // Catches a CEP shortened after a successful lookup: the watcher ignores such edits, so
        // fetchedAValidCep would still be true.
        if (findViewById<TextInputLayout>(R.id.cepTextInput).editText?.text.toString().length < ContantsUtils.minCepLenght) {
            alert("CEP em invalido.")
            return
        }

        if (isNumberBlank) {
            alert("Campo Número em branco.")
            return
        }

        if (isDistrictinBlank) {
            alert("Campo Bairro em branco.")
            return
        }


        // Each result is stored in a field by its callback, and the two checks below read those
        // fields.
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.street).editText?.text.toString()) { isAdressBlank -> this.isAdressBlank = isAdressBlank }
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.district).editText?.text.toString()) { isNeighborhoodBlank -> this.isNeighborhoodBlank = isNeighborhoodBlank }

        if (isAdressBlank) {
            alert("Campo Endereço em branco.")
            return
        }

        if (isNeighborhoodBlank) {
            alert("Campo Bairro em branco.")
            return
        }


        // The CEP is stored as shown in the field, masked, whereas the lookup sent the unmasked
        // value.
        profile.cep = findViewById<TextInputLayout>(R.id.cepTextInput).editText?.text.toString()
        profile.street = findViewById<TextInputLayout>(R.id.street).editText?.text.toString()
        profile.number = findViewById<TextInputLayout>(R.id.number).editText?.text.toString()
        profile.complement = findViewById<TextInputLayout>(R.id.complement).editText?.text.toString()
        profile.district = findViewById<TextInputLayout>(R.id.district).editText?.text.toString()
        profile.liveInTheFarm = profile.liveInTheFarm
        profile.liveInTheUBS = statusUbs


        showProgressDialog()


        // The whole profile is sent as its gson() form. The screen closes only on success; on an
        // error it stays open with the edits kept, so saving can be tried again.
        API.ProfileUpdate(this@MyProfileEditMultiplierAddressActivity, profile.gson(), Response.Listener { response ->

            finish()
            hideProgressDialog()

        }, Response.ErrorListener { response ->
            alert((response.message ?: response.toString()))
            hideProgressDialog()
        })


    }


}
