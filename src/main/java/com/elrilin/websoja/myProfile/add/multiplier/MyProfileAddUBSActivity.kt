/*
 * Builds a form screen for registering a UBS and sends it to the server when the save menu action
 * is chosen. Inputs are held in fields as the user works: the address and CEP, the states of
 * commercial activity (through a recycler adapter), a percentage split across eight fixed genetic
 * slots that must reach 100, sold-soy volumes per period loaded from the API, seed-treatment
 * checkboxes, and yearly capacity. save() runs the checks in a fixed order, and the first failure
 * shows an alert and stops. Once all checks pass, it copies the inputs into ubs and posts
 * ubs.gson() through API.UBSSave. onCreate must fill historyGenetic before calling soy(), because
 * the text watchers replace slots by index.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.History
import com.elrilin.websoja.models.HistoryGenetic
import com.elrilin.websoja.models.Ubs
import com.elrilin.websoja.myprofile.register.multiplier.adapters.MyProfileRegisterMultiplierNewStep4Adapter
import com.elrilin.websoja.myprofile.register.multiplier.adapters.sojaComercializadaAdapter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener
import kotlinx.android.synthetic.main.activity_my_profile_add_ubs.*

class MyProfileAddUBSActivity : BaseActivity(), sojaComercializadaAdapter.Listener {

    // Set in ufs(). save() dereferences it with !! to read the selected states, so ufs() must run
    // before any save.
    private var myAdapter: MyProfileRegisterMultiplierNewStep4Adapter? = null
    // Holds lowercased checkbox labels, which onCheckboxClicked and handleButton add and remove.
    // save() also adds one entry prefixed "outro-". The whole list is sent as ubs.seedTreatment.
    private var seedTreatment = ArrayList<String>()
    var climatized: Boolean = false
    // The last total computed by soyTotal. save() refuses to continue while it is below 100.
    private var soyTotalSum = 0
    // Filled by the ValidationUtils callbacks inside save() and read right after, like the two
    // blank flags below.
    private var isCepValid = false
    // Read by save() after the CEP length check.
    var fetchedAValidCep = false
    private var isNeighborhoodBlank = false
    private var isAdressBlank = false
    // True while the "other" treatment checkbox is checked. It makes save() require text in
    // otherInput.
    private var validateOtherField: Boolean = false
    // Counts the treatment checkboxes currently checked, through countChoices. save() rejects zero
    // or less.
    private var choiceCount: Int = 0

    var bayer = false
    var syngenta = false
    var basf = false
    var other = false
    var nothing = false

    // Flipped by workWithBigBagButton and copied to ubs.bigBag in save().
    var workWithBigBag: Boolean = false
    // Set from the exclusive-variety checkbox. When true, save() requires varietyEditText1 to be
    // filled.
    var exclusiveVariety: Boolean = false

    // save() reads state and city with !!, so they must already hold values when it runs. The
    // remaining fields are assigned from the inputs inside save() just before sending.
    var ubs = Ubs()
    // Period labels from the API response. The list object is filled in place through a cast
    // rather than replaced, so the same reference handed to the adapter in loadSojaComercializada
    // is the one that receives the data.
    var sojaComercializada: List<String> = ArrayList()
    // One History per period label, with the same index as sojaComercializada. Quantities are
    // written by setSojaComercializada.
    private var history = ArrayList<History>()
    // Eight slots in a fixed order. Slot i is rewritten by the i-th watcher in soy(), and each
    // quantity is read as a percentage by soyTotal.
    private var historyGenetic = ArrayList<HistoryGenetic>()

    private var selected = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_add_ubs)
        title = "Adicionar UBS"

        // Each click flips climatized and swaps the radio image to match. The flag is copied to
        // ubs.climatized in save().
        climatizedButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (climatized) {
                    climatizedImage.setImageResource(R.drawable.radio_radio_off)
                    climatized = false
                } else {
                    climatizedImage.setImageResource(R.drawable.radio_radio_on)
                    climatized = true
                }
            }
        })

        workWithBigBagButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (workWithBigBag) {
                    workWithBigBagImage.setImageResource(R.drawable.radio_radio_off)
                    workWithBigBag = false
                } else {
                    workWithBigBagImage.setImageResource(R.drawable.radio_radio_on)
                    workWithBigBag = true
                }
            }
        })

        // The reversed mask fills from the right, so digits are grouped in threes with dots, up to
        // nine groups. For example, typing 1234567 shows 1.234.567, and save() strips the dots
        // again before parsing.
        val formatCapacity = ReversedMaskTextChangedListener("[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]", edtAnualCapacity1, AddUBSMaskListener())
        edtAnualCapacity1.addTextChangedListener(formatCapacity)

        // Binds the adapter now and requests the periods asynchronously. history stays empty until
        // the response arrives.
        loadSojaComercializada()
        // Passes the current ubs.city on to the states response handler as cityName.
        states(ubs.city)

        // The pattern has eight digit places with a hyphen after the fifth. The zip watcher is
        // added second, on the same EditText.
        CEPTextInput.editText?.addTextChangedListener(MaskUtil.insert("#####-###", CEPTextInput.editText))
        CEPTextInput.editText?.addTextChangedListener(AddUBSZipWatcher(this@MyProfileAddUBSActivity))

        // Slot order here fixes the index each watcher in soy() uses. Every quantity starts at 0,
        // so the initial total is 0.
        historyGenetic.add(HistoryGenetic(0, "monsoy", "monsoy", 0))
        historyGenetic.add(HistoryGenetic(0, "brasmax", "brasmax", 0))
        historyGenetic.add(HistoryGenetic(0, "nidera", "nidera", 0))
        historyGenetic.add(HistoryGenetic(0, "tmg", "tmg", 0))
        historyGenetic.add(HistoryGenetic(0, "embrapa", "embrapa", 0))
        historyGenetic.add(HistoryGenetic(0, "soytech", "soytech", 0))
        historyGenetic.add(HistoryGenetic(0, "codetech", "codetech", 0))
        historyGenetic.add(HistoryGenetic(0, "etc", "etc", 0))

        // Must run before save() because save() dereferences myAdapter. soy() must run after the
        // slots above exist.
        ufs()
        soy()
        // INVISIBLE keeps the field's space in the layout until the "other" checkbox makes it
        // visible.
        otherInput.visibility = View.INVISIBLE
    }

    // Inflates the menu that carries action_save.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    // Only action_save is handled here, and it triggers save(). Every other item falls through to
    // the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                save()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Requests the state list with the session token. Success goes to AddUBSStatesResponse with
    // this activity and cityName. On error the progress dialog is hidden and the message is shown,
    // or error.toString() when the message is null.
    fun states(cityName: String? = null) {
        API.CityListState(getToken(), this,
                AddUBSStatesResponse(this, cityName),
                Response.ErrorListener { error ->
                    hideProgressDialog()
                    alert(error.message ?: error.toString())
                })
    }

    // Requests the cities for a state. The result goes to AddUBSCitiesResponse along with
    // cityName, and an error hides the dialog and alerts.
    fun cities(state: String, cityName: String?) {
        API.CityStateId(getToken(), this, state, AddUBSCitiesResponse(this, cityName),
                Response.ErrorListener { error ->
                    hideProgressDialog()
                    alert(error.message!!)
                })
    }

    // Toggles a radio-style button and keeps seedTreatment in step with it. For example, with flag
    // true the button shows the off drawable, elemnt is removed, and false is returned. Parameters
    // are read-only in Kotlin, so the caller must store the returned flag.
    fun handleButton(button: Button, flag: Boolean, elemnt: String): Boolean {
        var flag = flag
        if (flag) {
            button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.radio_radio_off), null,
                    null, null)
            flag = false
            seedTreatment.remove(elemnt)
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.radio_radio_on), null,
                    null, null)
            flag = true
            seedTreatment.add(elemnt)
        }
        return flag
    }

    // Same toggle as the overload above, but without touching seedTreatment. The caller keeps the
    // returned flag.
    fun handleButton(button: Button, flag: Boolean): Boolean {
        var flag = flag
        if (flag) {
            button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.radio_radio_off), null,
                    null, null)
            flag = false
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.radio_radio_on), null,
                    null, null)
            flag = true
        }
        return flag
    }

    fun ufs() {
        // The third argument must be an ArrayList at runtime or the cast throws
        // ClassCastException.
        val adapter = MyProfileRegisterMultiplierNewStep4Adapter(this, ContantsUtils.allStatesList, ubs.statesOfCommercialActivity as ArrayList<String>)
        myAdapter = adapter
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = myAdapter!!
    }

    // Registers one watcher per genetic field, and only onTextChanged does work. Each watcher
    // writes its own slot in historyGenetic and then recomputes the total with its own field, so
    // soyTotal knows which field to cap.
    fun soy() {
        monsoyTextEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text is parsed as a Long quantity, and empty text stores 0. For
                // example, typing 40 stores 40 in slot 0 and then recomputes the total.
                if (s?.length!! > 0) {
                    historyGenetic.set(0, HistoryGenetic(0, "monsoy", "monsoy", s.toString().toLong()))
                } else {
                    historyGenetic.set(0, HistoryGenetic(0, "monsoy", "monsoy", 0))
                }
                soyTotal(monsoyTextEdit)
            }
        })

        brasmaxEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(1, HistoryGenetic(0, "brasmax", "brasmax", s.toString().toLong()))
                } else {
                    historyGenetic.set(1, HistoryGenetic(0, "brasmax", "brasmax", 0))
                }
                soyTotal(brasmaxEditText1)
            }
        })

        nideraEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(2, HistoryGenetic(0, "nidera", "nidera", s.toString().toLong()))
                } else {
                    historyGenetic.set(2, HistoryGenetic(0, "nidera", "nidera", 0))
                }
                soyTotal(nideraEditText1)
            }
        })

        tmgEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(3, HistoryGenetic(0, "tmg", "tmg", s.toString().toLong()))
                } else {
                    historyGenetic.set(3, HistoryGenetic(0, "tmg", "tmg", 0))
                }
                soyTotal(tmgEditText1)
            }
        })

        embrapaEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(4, HistoryGenetic(0, "embrapa", "embrapa", s.toString().toLong()))
                } else {
                    historyGenetic.set(4, HistoryGenetic(0, "embrapa", "embrapa", 0))
                }
                soyTotal(embrapaEditText1)
            }
        })

        soytechEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(5, HistoryGenetic(0, "soytech", "soytech", s.toString().toLong()))
                } else {
                    historyGenetic.set(5, HistoryGenetic(0, "soytech", "soytech", 0))
                }
                soyTotal(soytechEditText1)
            }
        })

        codetechEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(6, HistoryGenetic(0, "codetech", "codetech", s.toString().toLong()))
                } else {
                    historyGenetic.set(6, HistoryGenetic(0, "codetech", "codetech", 0))
                }
                soyTotal(codetechEditText1)
            }
        })

        etcEditText1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    historyGenetic.set(7, HistoryGenetic(0, "etc", "etc", s.toString().toLong()))
                } else {
                    historyGenetic.set(7, HistoryGenetic(0, "etc", "etc", 0))
                }
                soyTotal(etcEditText1)
            }
        })

    }

    // Sums every slot's quantity, treating negatives as 0. Then it updates the enabled fields, the
    // total label and soyTotalSum.
    fun soyTotal(s: EditText) {
        var total = 0
        for (g in historyGenetic) {
            var v: Int = if (g.quantity!!.toInt() >= 0) g.quantity!!.toInt() else 0
            total += v
        }
        // Caps the edited field so that the sum of all genetics stays at 100
        if (!s.text.isNullOrBlank()) {
            if (total > 100) {
                // Worked case: the other slots sum to 70 and the user types 50, so total is 120, t
                // is 70, limit is 30 and total becomes 100. The field is reset to 30. That setText
                // fires the same watcher again, which stores 30 and recomputes 100, so no further
                // capping happens.
                val t = total - s.text.toString().toInt()
                val limit = 100 - t
                total = t + limit
                alert("O valor máximo para este campo é: $limit")
                s.setText(limit.toString())
            }
        }

        setEnableSoy(total)
        totalTextView1.text = "$total"
        soyTotalSum = total
    }

    // At exactly 100, only fields that already have text stay editable, so empty genetics cannot
    // be added. Lowering any filled field reopens them all. For example, with 60 and 40 entered,
    // only those two fields are enabled.
    fun setEnableSoy(total: Int) {
        if (total == 100) {
            monsoyTextEdit.isEnabled = !monsoyTextEdit.text.isNullOrBlank()
            brasmaxEditText1.isEnabled = !brasmaxEditText1.text.isNullOrBlank()
            nideraEditText1.isEnabled = !nideraEditText1.text.isNullOrBlank()
            tmgEditText1.isEnabled = !tmgEditText1.text.isNullOrBlank()
            embrapaEditText1.isEnabled = !embrapaEditText1.text.isNullOrBlank()
            soytechEditText1.isEnabled = !soytechEditText1.text.isNullOrBlank()
            codetechEditText1.isEnabled = !codetechEditText1.text.isNullOrBlank()
            etcEditText1.isEnabled = !etcEditText1.text.isNullOrBlank()
        } else {
            monsoyTextEdit.isEnabled = true
            brasmaxEditText1.isEnabled = true
            nideraEditText1.isEnabled = true
            tmgEditText1.isEnabled = true
            embrapaEditText1.isEnabled = true
            soytechEditText1.isEnabled = true
            codetechEditText1.isEnabled = true
            etcEditText1.isEnabled = true
        }
    }

    // Runs the checks from top to bottom. The first one that fails alerts and returns, and nothing
    // is sent.
    fun save() {

        if (CEPTextInput.editText?.text.toString().isEmpty()) {
            alert("CEP em branco.")
            return
        }

        if (addressTextInput.editText?.text.toString().isEmpty()) {
            alert("Endereco em branco.")
            return
        }

        if (numberTextInput.editText?.text.toString().isEmpty()) {
            alert("Numero em branco.")
            return
        }

        if (neighborhoodTextInput.editText?.text.toString().isEmpty()) {
            alert("Bairro em branco.")
            return
        }

        // ubs.state and ubs.city are not read from views here. They must already have been set on
        // ubs before saving.
        if (ubs.state!!.isEmpty()) {
            alert("Estado em branco.")
            return
        }

        if (ubs.city!!.isEmpty()) {
            alert("Cidade em branco.")
            return
        }

        // At least one state of commercial activity must be selected in the recycler adapter.
        if (myAdapter!!.getSelectedStates().isEmpty()) {
            alert("Selecione ao menos um estado de atuação")
            return
        }

        if (comercialTeamTextInput.editText?.text.toString().isEmpty()) {
            alert("Campo Pessoas no time Comercial é obrigatório.")
            return
        }

        if (marketingTeamTextInput.editText?.text.toString().isEmpty()) {
            alert("Campo Pessoas no time Marketing é obrigatório.")
            return
        }

        // Both team sizes must parse to a whole number from 1 to 100. For example, 0 or 150 is
        // rejected.
        if (comercialTeamTextInput.editText?.text.toString().toInt() !in 1..100) {
            alert(getString(R.string.comercial_team_error))
            return
        }

        if (marketingTeamTextInput.editText?.text.toString().toInt() !in 1..100) {
            alert(getString(R.string.marketing_team_error))
            return
        }

        // Combined with the capping in soyTotal, this means the genetic split has to reach 100 to
        // pass.
        if (soyTotalSum < 100) {
            alert("Favor preencha as genéticas multiplicadas até completar 100%")
            return
        }

        // This needs at least one history entry, and entries exist only after the
        // loadSojaComercializada response has arrived. Only the last period's volume is
        // mandatory.
        if (history.isEmpty()) {
            alert("Volume de soja comercializada é obrigatória.")
            return
        }
        if (history[history.size - 1].quantity == 0.0) {
            alert("Volume de soja comercializada ${sojaComercializada[sojaComercializada.size - 1]} é obrigatória.")
            return
        }

        // Each ValidationUtils result arrives through a callback that sets a field. The checks
        // below read those fields straight away, so they rely on the callback running before the
        // call returns.
        ValidationUtils.isCEPLenghtValid(CEPTextInput.editText?.text.toString()) { isCepValid = it }
        ValidationUtils.isFieldBlank(neighborhoodTextInput.editText?.text.toString()) { isNeighborhoodBlank = it }
        ValidationUtils.isFieldBlank(addressTextInput.editText?.text.toString()) { isAdressBlank = it }

        if (!isCepValid) {
            alert("CEP inválido")
            return
        }

        if (!fetchedAValidCep) {
            alert(getString(R.string.zip_code_not_found))
        }

        if (isNeighborhoodBlank) {
            alert(getString(R.string.adreess_with_sacpes))
            return
        }

        if (isAdressBlank) {
            alert(getString(R.string.end_with_spaces))
            return
        }

        // Any earlier "outro-" entry is dropped first, so saving again after a failed check does
        // not stack duplicates. For example, text abc is stored as outro-abc.
        seedTreatment.removeAll { it.startsWith("outro-") }
        if (validateOtherField) {

            var isOtherBlank = false
            ValidationUtils.isFieldBlank(otherInput.text.toString()) { isOtherBlank = it }

            if (isOtherBlank) {
                alert("Informe a semente no campo OUTRO")
                return
            } else {
                seedTreatment.add("outro-" + otherInput.text.toString())
            }
        }

        // At least one seed-treatment checkbox must be checked.
        if (choiceCount <= 0) {
            alert(getString(R.string.user_choice_error))
            return
        }

        if (exclusiveVariety) {
            val aux = varietyEditText1.text.toString()
            if (aux.isEmpty()) {
                alert(getString(R.string.variety_obg))
                return
            }
        }

        // Every entry except the last gets a date from getYearInMillis(i), and the last keeps its
        // own date. With three periods, indices 0 and 1 are dated and 2 is skipped. A failure on
        // one entry is logged, and the loop moves on.
        for (i in history.indices) {
            try {
                if ((i + 1) == history.size) {
                    continue
                }
                history[i].date = getYearInMillis(i)
            } catch (e: Exception) {
                Log.d("websoja", "error: " + e.toString())
            }
        }

        // These assignments happen only after every check above has passed. The capacity check
        // further down can still stop the send after ubs has been updated.
        ubs.cep = CEPTextInput.editText?.text.toString()
        ubs.street = addressTextInput.editText?.text.toString()
        ubs.number = numberTextInput.editText?.text.toString()
        ubs.complement = complementTextInput.editText?.text.toString()
        ubs.district = neighborhoodTextInput.editText?.text.toString()
        ubs.seedTreatment = seedTreatment
        ubs.bigBag = workWithBigBag
        ubs.climatized = climatized
        ubs.history = history
        ubs.historyGenetic = historyGenetic
        // Builds a new mutable list from the adapter's current selection.
        ubs.statesOfCommercialActivity = myAdapter!!.getSelectedStates().toMutableList()
        ubs.peopleCommercial = comercialTeamTextInput.editText?.text.toString()
        ubs.peopleMarketing = marketingTeamTextInput.editText?.text.toString()
        ubs.certifications = certificatesTextInput.editText?.text.toString()

        // Only non-empty text is assigned. Unchecking the variety box clears the field, so no text
        // is taken from it then.
        if (varietyEditText1.text.isNotEmpty()) {
            ubs.exclusiveVarietyText = varietyEditText1.text.toString()
        }

        // Capacity is the last check. On failure the alert is shown, the method returns, and
        // nothing is posted.
        if (edtAnualCapacity1.text?.length!! <= 0) {
            alert(getString(R.string.errro_anual_capacity))
            return
        } else {
            try {
                // unmask removes the dots added by the capacity mask. If parsing fails,
                // an alert is shown and nothing is sent.
                ubs.capacity = unmask(edtAnualCapacity1.text.toString()).toInt()
            } catch (e: Exception) {
                Log.e("websoja", "error: " + e.toString())
                alert(getString(R.string.errro_anual_capacity))
                return
            }
        }

        // Posts the JSON form of ubs. Success closes the screen. Failure shows the message, or
        // error.toString() when the message is null, and keeps the screen open so the user can
        // retry.
        API.UBSSave(this, ubs.gson(), Response.Listener { mega ->
            finish()
            hideProgressDialog()
        }, Response.ErrorListener { error ->
            alert(error.message ?: error.toString())
            hideProgressDialog()
        })
    }

    // Callback from sojaComercializadaAdapter, where position indexes both history and the period
    // labels. Empty text leaves the quantity unchanged. For example, 1.500 is unmasked and stored
    // as 1500.0.
    override fun setSojaComercializada(text: String, position: Int) {
        if (text.isNotEmpty()) {
            history[position].quantity = unmask(text).toDouble()
        }
    }

    // The adapter is bound before any data exists. The response appends the labels plus one
    // History(0, 0.0) per label, so history.size equals the label count. A second response would
    // append another full set.
    fun loadSojaComercializada() {
        val adapter = sojaComercializadaAdapter(this, sojaComercializada, history, this)

        recyclerSojaComercializada1.layoutManager = LinearLayoutManager(recyclerSojaComercializada1.context)
        recyclerSojaComercializada1.adapter = adapter

        API.getSojaComercializada(this, Response.Listener { mega ->
            (sojaComercializada as MutableList<String>).addAll(mega.data as Collection<String>)
            Log.i("soja", sojaComercializada.toString())
            for (i in sojaComercializada) {
                history.add(History(0, 0.0))
            }
            // Refreshes the adapter so the new labels and empty volumes appear.
            adapter.notifyDataSetChanged()
        }, Response.ErrorListener { error ->
            alert(error.message!!)
        })
    }

    // Dispatches on the checkbox id. The treatment boxes add or remove their lowercased label in
    // seedTreatment and adjust choiceCount. The variety box shows or hides its input field.
    fun onCheckboxClicked(view: View) {
        if (view is CheckBox) {
            val checked = view.isChecked
            when (view.getId()) {
                R.id.exclusiveVarietyButton1 ->
                    if (checked) {
                        exclusiveVariety = checked
                        varietyEditText1.isEnabled = true
                        varietyEditText1.visibility = View.VISIBLE
                    } else {
                        exclusiveVariety = checked
                        varietyEditText1.isEnabled = false
                        varietyEditText1.visibility = View.GONE
                        // Clearing the text keeps save() from sending a variety that was typed
                        // before the box was unchecked.
                        varietyEditText1.setText("")
                    }

                R.id.radio_bayer ->
                    if (checked) {
                        val str = radio_bayer.text.toString().toLowerCase()
                        seedTreatment.add(str)
                        countChoices(checked)
                    } else {
                        val str = radio_bayer.text.toString().toLowerCase()
                        seedTreatment.remove(str)
                        countChoices(checked)
                    }

                R.id.radio_sygenta ->
                    if (checked) {
                        val str = radio_sygenta.text.toString().toLowerCase()
                        seedTreatment.add(str)
                        countChoices(checked)
                    } else {
                        val str = radio_sygenta.text.toString().toLowerCase()
                        seedTreatment.remove(str)
                        countChoices(checked)
                    }

                R.id.radio_basf ->
                    if (checked) {
                        val str = radio_basf.text.toString().toLowerCase()
                        seedTreatment.add(str)
                        countChoices(checked)
                    } else {
                        val str = radio_basf.text.toString().toLowerCase()
                        seedTreatment.remove(str)
                        countChoices(checked)
                    }

                // Besides the plain label, this box switches validateOtherField and the visibility
                // of otherInput. save() then adds a separate outro- entry from the typed text.
                R.id.radio_other ->
                    if (checked) {
                        countChoices(checked)
                        val str = radio_other.text.toString().toLowerCase()
                        seedTreatment.add(str)
                        validateOtherField = true
                        otherInput.visibility = View.VISIBLE
                    } else {
                        countChoices(checked)
                        val str = radio_other.text.toString().toLowerCase()
                        seedTreatment.remove(str)
                        validateOtherField = false
                        otherInput.visibility = View.INVISIBLE
                    }

                R.id.radio_nao_possui ->
                    if (checked) {
                        val str = radio_nao_possui.text.toString().toLowerCase()
                        seedTreatment.add(str)
                        countChoices(checked)
                    } else {
                        val str = radio_nao_possui.text.toString().toLowerCase()
                        seedTreatment.remove(str)
                        countChoices(checked)
                    }
            }
        }
    }

    // Adds 1 on check and subtracts 1 on uncheck. For example, two boxes checked gives 2, and
    // unchecking one leaves 1. The count only reaches zero when every box is unchecked.
    fun countChoices(checked: Boolean) {
        choiceCount = if (checked) {
            choiceCount + 1
        } else {
            choiceCount - 1
        }
    }

}
