/*
 * Third screen of a multiplier's profile registration. It collects the address, annual seed
 * capacity, two yes/no toggles and the seed treatment options, validates them, and passes the
 * profile on to step four. Typing a full CEP starts a zip code lookup that fills the street and
 * neighborhood and reloads the state list. Picking a state loads its cities, so the chain runs
 * states() then cities(). The profile from the intent is shared state that the lookups and next()
 * both write, and a set of flags records what the lookup and the user's choices have established.
 */
package com.elrilin.websoja.myprofile.register.multiplier

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.models.ReturnCity
import com.elrilin.websoja.models.ReturnState
import com.elrilin.websoja.models.ReturnZipCode
import com.elrilin.websoja.models.Ubs
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ValidationUtils
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener
import kotlinx.android.synthetic.main.activity_my_profile_register_multiplier_new_step3_acitivty.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Relies on the alert, getToken and hideProgressDialog helpers it inherits from BaseActivity.
 */
class MyProfileRegisterMultiplierNewStep3Acitivty : BaseActivity() {

    /**
     * Read from the intent in onCreate before anything else touches it. The lookups and next()
     * then write the address fields into it.
     */
    private lateinit var profile: ProfileRegisterMultiplier
    /**
     * Set to true by the prefill in onCreate or by a successful CEP lookup, and set to false when
     * a lookup fails. next() refuses to continue while it is false.
     */
    private var fetchedAValidCep: Boolean = false
    private var isCepValid: Boolean = false
    private var isAdressBlank: Boolean = false
    private var isNumberValid: Boolean = false
    private var isNeighborhoodBlank: Boolean = false
    private var ubs: Ubs? = null
    /**
     * True while the "other" checkbox is checked. It makes next() require text in otherInput.
     */
    private var validateOtherField: Boolean = false
    var climatized: Boolean = false
    var workWithBigBag: Boolean = false
    var syngenta: Boolean = false
    var basf: Boolean = false
    var bayer: Boolean = false
    var nothing: Boolean = false
    var other: Boolean = false
    /**
     * Net count of checked seed treatment boxes. next() needs it to be at least 1.
     */
    private var choiceCount: Int = 0
    /**
     * Holds the label text of each checked option, plus one "outro-<typed text>" entry that next()
     * adds.
     */
    private val seedTreatment = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_multiplier_new_step3_acitivty)
        supportActionBar?.title = "Cadastro"


        // The activity needs a ProfileRegisterMultiplier extra under PROFILE. Without one, the
        // cast throws and the screen cannot open.
        profile = intent.getParcelableExtra(PROFILE) as ProfileRegisterMultiplier
        Log.i("profile", profile.toString())

        val otherInput = findViewById<TextInputEditText>(R.id.otherInput)
        otherInput.visibility = View.INVISIBLE


        val capacitityEdit = findViewById<EditText>(R.id.edtAnualCapacity)
        // The mask is applied from the right, so the dots group the last digits in threes. For
        // example, typing 1234567 shows "1.234.567".
        val formatWatcher = ReversedMaskTextChangedListener(
            "[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]",
            capacitityEdit,
            object : MaskedTextChangedListener.ValueListener {
                // next() reads the field's text and strips the mask itself, so nothing is done
                // with the extracted value here.
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                }
            })
        capacitityEdit.addTextChangedListener(formatWatcher)

        val capacitityLayout = findViewById<TextInputLayout>(R.id.anualCapacityTextInput)
        capacitityLayout.hint = getString(R.string.seed_volume_selled)


        // Each tap flips the flag and swaps the radio image to match. Two taps return it to off.
        climatizedButton.setOnClickListener {
            if (climatized) {
                climatizedImage.setImageResource(R.drawable.radio_radio_off)
                climatized = false
            } else {
                climatizedImage.setImageResource(R.drawable.radio_radio_on)
                climatized = true
            }
        }


        workWithBigBagButton.setOnClickListener {
            if (workWithBigBag) {
                workWithBigBagImage.setImageResource(R.drawable.radio_radio_off)
                workWithBigBag = false
            } else {
                workWithBigBagImage.setImageResource(R.drawable.radio_radio_on)
                workWithBigBag = true
            }

        }

        // All validation and navigation happen in next(). Nothing is saved until every check there
        // passes.
        nextButton.onClick {
            next()
        }

        // Throws if liveInTheUBS is null. This prefill runs before the CEP watchers are attached
        // below, so setting the CEP text here does not start a lookup.
        if (profile.liveInTheUBS!!) {
            val CEPEdit = findViewById<TextInputLayout>(R.id.CEPTextInput)
            CEPEdit.editText?.setText(profile.cep.toString())
            val streetEdit = findViewById<TextInputLayout>(R.id.addressTextInput)
            streetEdit.editText?.setText(profile.street.toString())
            val numberEdit = findViewById<TextInputLayout>(R.id.numberTextInput)
            numberEdit.editText?.setText(profile.number.toString())
            val complementEdit = findViewById<TextInputLayout>(R.id.complementTextInput)
            complementEdit.editText?.setText(profile.complement.toString())
            val districtEdit = findViewById<TextInputLayout>(R.id.neighborhoodTextInput)
            districtEdit.editText?.setText(profile.district.toString())
            val stateAuto = findViewById<CustomAutoCompleteTextView>(R.id.stateSpinner)
            stateAuto.setText(profile.state.toString())
            val cityAuto = findViewById<CustomAutoCompleteTextView>(R.id.citySpinner)
            cityAuto.setText(profile.city.toString())
            // The address came from the profile rather than a lookup, so it counts as verified for
            // next().
            fetchedAValidCep = true
        }

        // Loads the state list and preselects profile.ubs.state. The city name is passed along so
        // the later city list can preselect it.
        states(profile.ubs?.city)

        val cepLayout = findViewById<TextInputLayout>(R.id.CEPTextInput)
        cepLayout.editText?.let {
            val cepMask = MaskUtil.insert(getString(R.string.cep_mask), cepLayout.editText)
            it.addTextChangedListener(cepMask)
        }
        // Attached after the mask listener and the prefill. Only user edits and lookup results
        // reach it.
        cepLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val string = MaskUtil.unmask(s.toString())
                // A complete CEP has 8 digits once the mask is removed
                if (string.length == 8) {
                    progressBar.visibility = View.VISIBLE
                    // Sends the text as displayed, mask included. A request goes out each time the
                    // unmasked length reaches 8, so retyping a CEP fetches again.
                    API.CityInfoFromZipCode(
                        this@MyProfileRegisterMultiplierNewStep3Acitivty,
                        s.toString(),

                        Response.Listener<ReturnZipCode> {
                            val streetEdit = findViewById<TextInputLayout>(R.id.addressTextInput)
                            streetEdit.editText?.setText(it.data?.streetAdrress)
                            val districtEdit =
                                findViewById<TextInputLayout>(R.id.neighborhoodTextInput)
                            districtEdit.editText?.setText(it.data?.neighborhood)
                            // These set the top-level profile.city and profile.state. The
                            // profile.ubs fields that next() checks are set only by the state and
                            // city pickers.
                            profile.city = it.data?.cityName
                            profile.state = it.data?.stateName
                            // Reloads the states so the city list follows the looked-up city name.
                            states(it.data?.cityName)
                            progressBar.visibility = View.GONE
                            fetchedAValidCep = true
                        },
                        Response.ErrorListener {
                            progressBar.visibility = View.GONE
                            // Clearing the flag makes next() stop at the zip_code_not_found alert
                            // until a later lookup succeeds.
                            fetchedAValidCep = false
                            Toast.makeText(
                                this@MyProfileRegisterMultiplierNewStep3Acitivty,
                                getString(R.string.zip_code_not_found),
                                Toast.LENGTH_SHORT
                            ).show()
                            it.message?.let { msg -> alert(msg) }
                        })
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

    }

    /**
     * Loads all states with the user's token and preselects profile.ubs.state. Picking a state
     * stores its name, resets profile.ubs.city to cityName and loads that state's cities by id.
     */
    fun states(cityName: String? = null) {
        API.CityListState(
            getToken(),
            this,
            Response.Listener<ReturnState> { returnState ->
                hideProgressDialog()
                stateSpinner.setStates(profile.ubs?.state, returnState.data) {
                    it?.let {
                        profile.ubs?.state = it.name
                        profile.ubs?.city = cityName
                        cities(it.id, cityName)
                    }
                }
            },
            Response.ErrorListener {
                hideProgressDialog()
                alert(it.message ?: it.toString())
            })
    }


    /**
     * Loads the cities of the given state id. Null entries are dropped, and cityName is
     * preselected when given. Picking a city stores its name in profile.ubs.city.
     */
    fun cities(state: String, cityName: String?) {
        API.CityStateId(
            getToken(), this, state,
            Response.Listener<ReturnCity> { returnCity ->
                citySpinner.setCity(cityName, returnCity.data?.filterNotNull()) {
                    it?.let {
                        profile.ubs?.city = it.name
                    }
                }
                // Runs once the list is set. A null cityName leaves profile.ubs.city null, so
                // next() reports the city as blank until the selection callback stores one.
                profile.ubs?.city = cityName
            },
            Response.ErrorListener {
                hideProgressDialog()
                alert(it.message ?: it.toString())
            })
    }


    /**
     * Checks run in order, and the first failure shows an alert and returns. The first group only
     * rejects empty text, and the ValidationUtils group later rejects whitespace-only input.
     * A null or empty profile.ubs.state or profile.ubs.city is reported as blank.
     */
    fun next() {

        val cepLayout = findViewById<TextInputLayout>(R.id.CEPTextInput)
        val cepEdit = cepLayout.editText

        if (cepEdit?.text.toString().isEmpty()) {
            alert(getString(R.string.empty_cep_alert));
            return
        }

        val addressLayout = findViewById<TextInputLayout>(R.id.addressTextInput)
        val addressEdit = addressLayout.editText

        if (addressEdit?.text.toString().isEmpty()) {
            alert("Endereco em branco.");
            return
        }

        val capacitityLayout = findViewById<TextInputLayout>(R.id.anualCapacityTextInput)
        val capacitityEdit = capacitityLayout.editText

        if (capacitityEdit?.text.toString().isEmpty()) {
            alert("Volume de sementes comercializadas em branco anual em branco.");
            return
        }

        val neighborhoodLayout = findViewById<TextInputLayout>(R.id.neighborhoodTextInput)
        val neighborhoodEdit = neighborhoodLayout.editText

        if (neighborhoodEdit?.text.toString().isEmpty()) {
            alert("Bairro em branco.");
            return
        }

        // Checks profile.ubs.state, which only the state picker sets. The CEP lookup alone never
        // satisfies it.
        if (profile.ubs?.state.isNullOrEmpty()) {
            alert("Estado em branco.");
            return
        }

        if (profile.ubs?.city.isNullOrEmpty()) {
            alert("Cidade em branco.");
            return
        }

        // Clears any entry left by an earlier tap, so the list never holds more than one. For
        // example, if the user goes back from step four and taps again, "outro-X" is replaced
        // rather than duplicated.
        seedTreatment.removeAll { it.startsWith("outro-") }
        if (validateOtherField) {
            var isOtherFieldBlank = false
            val otherInput = findViewById<TextInputEditText>(R.id.otherInput)

            // The flag is read right after this call, so the code depends on the callback running
            // before isFieldBlank returns.
            ValidationUtils.isFieldBlank(otherInput.text.toString()) {
                isOtherFieldBlank = it
            }

            when {
                isOtherFieldBlank -> {
                    alert("Informe a semente no campo OUTRO")
                    return
                }
                else -> seedTreatment.add("outro-" + otherInput.text)
            }

        }

        val numberLayout = findViewById<TextInputLayout>(R.id.numberTextInput)
        val numberEdit = numberLayout.editText

        val complementLayout = findViewById<TextInputLayout>(R.id.complementTextInput)
        val complementEdit = complementLayout.editText

        // These only fill the flags. The checks below then run in a fixed order, and only the
        // first failure is reported.
        ValidationUtils.isCEPLenghtValid(cepEdit?.text.toString()) { result -> isCepValid = result }
        ValidationUtils.isFieldBlank(addressEdit?.text.toString()) {
            isAdressBlank = it
        }
        ValidationUtils.isANumber(numberEdit?.text.toString()) {
            isNumberValid = it
        }
        ValidationUtils.isFieldBlank(neighborhoodEdit?.text.toString()) {
            isNeighborhoodBlank = it
        }

        if (!isCepValid) {
            alert(getString(R.string.empty_cep_alert)); return
        }

        // A CEP of the right length is still rejected unless the prefill or a lookup has
        // succeeded.
        if (!fetchedAValidCep) {
            alert(getString(R.string.zip_code_not_found)); return
        }

        if (isAdressBlank) {
            alert(getString(R.string.adreess_with_sacpes)); return
        }

        if (!isNumberValid) {
            alert(getString(R.string.number_with_spaces)); return
        }

        if (isNeighborhoodBlank) {
            alert(getString(R.string.end_with_spaces)); return
        }
        // Zero means every box is unchecked. Each check or uncheck moves the count through
        // countChoices.
        if (choiceCount <= 0) {
            alert(getString(R.string.user_choice_error)); return
        }

        val capacity = MaskUtil.unmask(capacitityEdit?.text.toString()).toIntOrNull()
        if (capacity == null) {
            alert("Volume de sementes comercializadas anual inválido."); return
        }

        // The CEP is stored as displayed, mask characters included, while the capacity is stored
        // unmasked.
        profile.ubs?.cep = cepEdit?.text.toString()
        profile.ubs?.street = addressEdit?.text.toString()
        profile.ubs?.number = numberEdit?.text.toString()
        profile.ubs?.complement = complementEdit?.text.toString()
        profile.ubs?.district = neighborhoodEdit?.text.toString()
        profile.ubs?.seedTreatment = seedTreatment
        profile.ubs?.bigBag = workWithBigBag
        profile.ubs?.climatized = climatized
        // The mask dots are removed before parsing, so "1.234.567" becomes 1234567. A value above
        // 2147483647 is rejected by the check above.
        profile.ubs?.capacity = capacity
        val intent = Intent(
            this@MyProfileRegisterMultiplierNewStep3Acitivty,
            MyProfileRegisterMultiplierNewStep4Acitivty::class.java)
        // This activity stays on the back stack. Returning here and tapping next again runs all
        // the checks anew on the same profile.
        intent.putExtra(MyProfileRegisterMultiplierNewStep4Acitivty.PROFILE, profile)
        startActivity(intent)


    }


    /**
     * Runs the same lookup as the CEP watcher, but reloads states without a city name and leaves
     * fetchedAValidCep unchanged. It hides progressBar but never shows it, and it throws if the
     * error has no message.
     */
    fun getZipCode(zip: String) {
        API.CityInfoFromZipCode(this,
            zip,
            Response.Listener<ReturnZipCode> {

                val streetEdit = findViewById<TextInputLayout>(R.id.addressTextInput)
                streetEdit.editText?.setText(it.data?.streetAdrress)
                val districtEdit = findViewById<TextInputLayout>(R.id.neighborhoodTextInput)
                districtEdit.editText?.setText(it.data?.neighborhood)
                profile.city = it.data?.cityName
                profile.state = it.data?.stateName
                states()
                progressBar.visibility = View.GONE


            },
            Response.ErrorListener {
                progressBar.visibility = View.GONE
                alert(it.message!!)
            })
    }


    /**
     * Each checkbox adds its label to seedTreatment when checked and removes it when unchecked,
     * and adjusts choiceCount by one either way.
     */
    fun onCheckboxClicked(view: View) {
        if (view is CheckBox) {
            val checked: Boolean = view.isChecked

            when (view.getId()) {

                // For example, checking this box and then one other gives choiceCount 2 and two
                // labels in seedTreatment.
                R.id.radio_sygenta -> { //SYNGENTA
                    if (checked) {
                        val sygenta = findViewById<CheckBox>(R.id.radio_sygenta)
                        seedTreatment.add(sygenta.text.toString())
                        countChoices(checked)
                    } else {
                        val sygenta = findViewById<CheckBox>(R.id.radio_sygenta)
                        seedTreatment.remove(sygenta.text.toString())
                        countChoices(checked)
                    }
                }

                R.id.radio_basf -> { //BASF
                    if (checked) {
                        val basf = findViewById<CheckBox>(R.id.radio_basf)
                        seedTreatment.add(basf.text.toString())
                        countChoices(checked)
                    } else {
                        val basf = findViewById<CheckBox>(R.id.radio_basf)
                        seedTreatment.remove(basf.text.toString())
                        countChoices(checked)
                    }
                }

                R.id.radio_bayer -> { //BAYER
                    if (checked) {
                        val bayer = findViewById<CheckBox>(R.id.radio_bayer)
                        seedTreatment.add(bayer.text.toString())
                        countChoices(checked)
                    } else {
                        val bayer = findViewById<CheckBox>(R.id.radio_bayer)
                        seedTreatment.remove(bayer.text.toString())
                        countChoices(checked)
                    }
                }

                // Besides counting, this option shows otherInput and makes next() require text in
                // it. Unchecking hides the field and drops that requirement.
                R.id.radio_other -> { //Outro
                    if (checked) {
                        countChoices(checked)
                        val other = findViewById<CheckBox>(R.id.radio_other)
                        seedTreatment.add(other.text.toString())
                        validateOtherField = true

                        val otherInput = findViewById<TextInputEditText>(R.id.otherInput)
                        otherInput.visibility = View.VISIBLE
                    } else {
                        countChoices(checked)
                        val other = findViewById<CheckBox>(R.id.radio_other)
                        seedTreatment.remove(other.text.toString())
                        validateOtherField = false

                        val otherInput = findViewById<TextInputEditText>(R.id.otherInput)
                        otherInput.visibility = View.INVISIBLE

                    }
                }

                // Checking this does not uncheck the others. Its label is added like any other
                // option and counted the same way.
                R.id.radio_nao_possui -> { //Nao
                    if (checked) {
                        val nothing = findViewById<CheckBox>(R.id.radio_nao_possui)
                        seedTreatment.add(nothing.text.toString())
                        countChoices(checked)
                    } else {
                        val nothing = findViewById<CheckBox>(R.id.radio_nao_possui)
                        seedTreatment.remove(nothing.text.toString())
                        countChoices(checked)
                    }
                }
            }
        }
    }

    /**
     * Only the checked state of the click decides the direction. For example, check, check,
     * uncheck leaves 1.
     */
    private fun countChoices(checked: Boolean) {
        when {
            checked -> choiceCount += 1
            else -> choiceCount -= 1
        }
    }

    companion object {
        /**
         * The key under which onCreate reads the incoming profile. The key for step four is that
         * activity's own PROFILE constant.
         */
        var PROFILE = "PROFILE"
    }
}
