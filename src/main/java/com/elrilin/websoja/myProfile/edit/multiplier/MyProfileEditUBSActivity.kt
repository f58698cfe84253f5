/*
 * Lets the user edit a UBS record received through the intent and send it back with API.UBSSave.
 * onCreate copies the Ubs into working lists for seed treatments, sold-volume history and genetics
 * shares, fills the form, builds two RecyclerView adapters, registers text watchers, and starts
 * the state list and sold-soy label requests. After that, checkbox clicks, the two toggle buttons,
 * the genetics watchers and the sold-soy adapter callback keep those lists, choiceCount and the
 * ubs flags in step with the screen. save runs from the menu. It checks the fields in a fixed
 * order and stops at the first failure with an alert. When every check passes, it copies the form
 * back into ubs, posts it and finishes the activity on success.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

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
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.History
import com.elrilin.websoja.models.HistoryGenetic
import com.elrilin.websoja.models.Ubs
import com.elrilin.websoja.myprofile.register.multiplier.adapters.MyProfileRegisterMultiplierNewStep4Adapter
import com.elrilin.websoja.myprofile.register.multiplier.adapters.sojaComercializadaAdapter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener
import java.util.ArrayList
import java.util.Locale

/**
 * Implements sojaComercializadaAdapter.Listener so the sold-soy rows report typed amounts back
 * through setSojaComercializada.
 */
class MyProfileEditUBSActivity : BaseActivity(), sojaComercializadaAdapter.Listener {
    companion object {
        /**
         * Intent extra key under which the Ubs to edit is passed.
         */
        var UBS = "UBS"
    }

    private var isBigBag = false

    /**
     * Checked in save before anything is sent; data marks the loaded CEP as valid without a
     * lookup.
     */
    var fetchedAValidCep:Boolean = true
    private  var climatized= false

    /**
     * Number of checked seed treatment choices. toogleCheckBox sets the starting value from the
     * saved list, and countChoices moves it by one on each click. save refuses to continue while
     * it is zero or below.
     */
    private  var choiceCount = 0
    /**
     * Capacity field, bound in onCreate before data attaches the thousands mask to it.
     */
    private lateinit var inputCapacity: EditText

    private lateinit var myAdapter: MyProfileRegisterMultiplierNewStep4Adapter
    /**
     * Working list of lowercased treatment labels, plus the "outro-" entry that save adds. It is
     * assigned back to ubs in save.
     */
    private var seedTreatment : ArrayList<String> = arrayListOf()
    /**
     * Genetics shares, addressed by fixed slot from the watchers in soy and filled from
     * ubs.historyGenetic in setGeneticaMultiplicadas.
     */
    private var historyGenetic : ArrayList<HistoryGenetic> = arrayListOf()
    private var workWithBigBag= false
    private  var sumTotal = 0
    private var validateOtherField:Boolean = false


    private var selectedStates: MutableList<String> = arrayListOf()
    /**
     * Labels for the sold-soy rows. The list stays empty until getSojaComercializada answers, and
     * save uses its last label in its message.
     */
    var sojaComercializada: MutableList<String> = arrayListOf()

    /**
     * Working list holding the same History objects as ubs.history, so setSojaComercializada
     * changes their quantities in place.
     */
    private var history = arrayListOf<History>()

    /**
     * Record being edited. It is set only from the intent extra and read throughout the activity.
     */
    lateinit var ubs: Ubs
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_ubs)

        title = "Editar Ubs"

        // Every step below reads ubs, so the activity relies on this extra being present.
        if(intent.hasExtra(UBS)){
            ubs = intent.getParcelableExtra<Ubs>(UBS) as Ubs
        }
         // The title was set to this exact text just above, so the capacity hint is switched to
         // the sold-volume label on each create.
         if(title == "Editar Ubs"){
            val capacityTextInput = findViewById<TextInputLayout>(R.id.anualCapacityTextInput)
             capacityTextInput.hint = getString(R.string.seed_volume_selled)
        }

        for (i in historyGenetic) {
            sumTotal += if (i.quantity!!.toInt() < 0) {
                0
            } else {
                i.quantity!!.toInt()
            }
        }
        // This is a cast, not a copy, so seedTreatment is the list object that ubs.seedTreatment
        // returned; checkbox edits land in it before save assigns it back.
        seedTreatment = ubs.seedTreatment as ArrayList<String>

        // A null ubs.history throws inside the try and is only logged, which leaves history empty.
        try {

            for ((index, value) in ubs.history!!.withIndex()) {
                history.add(index, value)
                history[index].quantity = value.quantity
                history[index].date = value.date
            }

        }
        catch (e:Exception)
        {
            Log.e("websoja","INDEX ERROR: ${e}")
        }


        // Syncs the big-bag radio image with the saved flag. A null flag throws here.
        if (!ubs.bigBag!!)
        {
            findViewById<ImageView>(R.id.workWithBigBagImage).setImageResource(R.drawable.radio_radio_off)
            ubs.bigBag = false
        } else {
            findViewById<ImageView>(R.id.workWithBigBagImage).setImageResource(R.drawable.radio_radio_on)
            ubs.bigBag = true
        }

        if (!ubs.climatized!!)
        {
            findViewById<ImageView>(R.id.climatizedImage).setImageResource(R.drawable.radio_radio_off)
            ubs.climatized = false
        } else {
            findViewById<ImageView>(R.id.climatizedImage).setImageResource(R.drawable.radio_radio_on)
            ubs.climatized = true
        }

        // loadSojaComercializada must run after history is filled, since the adapter is given
        // that list. ufs must run before save, which reads the lateinit myAdapter.
        loadSojaComercializada()
        ufs()
        // soy attaches the genetics watchers before setGeneticaMultiplicadas writes the saved
        // values, so loading those values also runs soyTotal and updates which fields are enabled.
        soy()

        setGeneticaMultiplicadas()

        findViewById<TextInputEditText>(R.id.edtComercial).setText(ubs.peopleCommercial)
        findViewById<TextInputEditText>(R.id.edtMarketing).setText(ubs.peopleMarketing)
        findViewById<TextInputEditText>(R.id.edtCertification).setText(ubs.certifications)

        // A non-empty saved variety text checks the box and shows the field with that text.
        // Otherwise the field is hidden, disabled and emptied.
        if((ubs.exclusiveVarietyText.toString()).length>0){
            findViewById<CheckBox>(R.id.exclusiveVarietyImage1).isChecked = true
            findViewById<EditText>(R.id.varietyEditText1).isEnabled = true
            findViewById<EditText>(R.id.varietyEditText1).visibility = View.VISIBLE
            findViewById<EditText>(R.id.varietyEditText1).setText(ubs.exclusiveVarietyText.toString())

        }else{
            findViewById<CheckBox>(R.id.exclusiveVarietyImage1).isChecked = false
            findViewById<EditText>(R.id.varietyEditText1).isEnabled = false
            findViewById<EditText>(R.id.varietyEditText1).visibility = View.GONE
            findViewById<EditText>(R.id.varietyEditText1).setText("")
        }

        // Hidden here before toogleCheckBox runs, which shows the field again when a saved "outro"
        // treatment exists. Reversing the two steps would hide a loaded Other value.
        findViewById<TextInputEditText>(R.id.otherInput).visibility = View.INVISIBLE

        // Starts the state list request and hands the saved city name to the response listener.
        states(ubs.city)


        findViewById<Button>(R.id.workWithBigBagButton).setOnClickListener {
            checkBigBag()
        }
        findViewById<Button>(R.id.climatizedButton).setOnClickListener {
            checkClimatized()
        }

        // Must be bound before data runs, because data attaches the capacity mask to this field.
        inputCapacity = findViewById<EditText>(R.id.edtAnualCapacity1)
        toogleCheckBox()
        data()
        // Added after data, so writing the saved CEP into the field passes through neither the
        // mask nor the zip code watcher.
        addTextListeners()
    }

    /**
     * Puts two watchers on the CEP field. The first formats the digits as #####-###. The second is
     * MyProfileEditUBSZipCodeTextWatcher, which receives this activity.
     */
    private fun addTextListeners() {
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.
        addTextChangedListener(MaskUtil.insert("#####-###", findViewById<TextInputLayout>(R.id.CEPTextInput).editText))
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.addTextChangedListener(MyProfileEditUBSZipCodeTextWatcher(this))
    }

    /**
     * Requests the state list and passes cityName through to
     * MyProfileEditUBSStatesResponseListener. On failure it hides the progress dialog and shows
     * the error message, or the error itself when it has no message.
     */
    fun states(cityName: String? = null){
        API.CityListState(
            getToken(),
            this,
            MyProfileEditUBSStatesResponseListener(this, cityName),
            Response.ErrorListener { error ->
                hideProgressDialog()
                alert(error.message ?: error.toString())
            }
        )
    }

    /**
     * Requests the cities of one state in the same way, again passing cityName to the response
     * listener.
     */
    fun cities(state:String, cityName: String?){
        API.CityStateId(
            getToken(),
            this,
            state,
            MyProfileEditUBSCitiesResponseListener(this, cityName),
            Response.ErrorListener { error ->
                hideProgressDialog()
                alert(error.message ?: error.toString())
            }
        )
    }

    /**
     * Empties the address fields tied to the CEP; state, city and the ubs fields are left
     * unchanged. Clearing the CEP field passes through the watchers added in addTextListeners.
     */
    fun clearZipCode(){
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.setText("")
        findViewById<TextInputLayout>(R.id.numberTextInput).editText?.setText("")
        findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText("")
        findViewById<TextInputLayout>(R.id.complementTextInput).editText?.setText("")
        findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText("")

    }

    // Checks the seed treatment boxes that match the saved values
    private fun toogleCheckBox() {

        // The counter starts at the number of saved treatments, "outro-..." entries excluded since
        // they go with the "Other" label entry, so the choice check in save passes for a UBS that
        // already has treatments.
        ubs.seedTreatment?.let { choiceCount = it.count { t -> !t.startsWith("outro-", ignoreCase = true) } }
        // Each saved value is compared with a checkbox label lowercased in the current locale. A
        // saved value only matches a label that lowercases to the same text.
        ubs.seedTreatment?.forEach{
            when {
                it == findViewById<CheckBox>(R.id.radio_sygenta).text.toString().lowercase(Locale.getDefault()) -> {
                    findViewById<CheckBox>(R.id.radio_sygenta).isChecked = true
                }
                it == findViewById<CheckBox>(R.id.radio_basf).text.toString().lowercase(Locale.getDefault()) -> {
                    findViewById<CheckBox>(R.id.radio_basf).isChecked = true
                }
                it == findViewById<CheckBox>(R.id.radio_bayer).text.toString().lowercase(Locale.getDefault()) -> {
                    findViewById<CheckBox>(R.id.radio_bayer).isChecked = true
                }
                it == "Não possui".lowercase(Locale.getDefault()) -> {
                    findViewById<CheckBox>(R.id.radio_nao_possui).isChecked = true
                }
            }

            // Any entry containing a lowercase "outro" checks Other and copies the entry, minus an
            // "outro-" prefix of any case, into the field. When several entries match, the text of
            // the last one stays.
            if(it.contains("Outro".lowercase(Locale.getDefault()))){
                findViewById<CheckBox>(R.id.radio_other).isChecked = true
                validateOtherField = true
                findViewById<TextInputEditText>(R.id.otherInput).isEnabled = true
                findViewById<TextInputEditText>(R.id.otherInput).visibility = View.VISIBLE
                findViewById<TextInputEditText>(R.id.otherInput).setText(it.replace("Outro-", "", ignoreCase = true))
            }
        }

    }

    /**
     * Writes the saved address, flags and capacity into the form. Number and complement are
     * written only when present.
     */
    fun data() {
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.setText(ubs.cep.toString())
        fetchedAValidCep = true
        findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText(ubs.street.toString())
        if(!ubs.number.isNullOrEmpty())
        {
            findViewById<TextInputLayout>(R.id.numberTextInput).editText?.setText(ubs.number.toString())
        }
        if(!ubs.complement.isNullOrEmpty())
        {
            findViewById<TextInputLayout>(R.id.complementTextInput).editText?.setText(ubs.complement.toString())
        }
        findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText(ubs.district.toString())

        if (!ubs.bigBag!!)
        {
            findViewById<ImageView>(R.id.workWithBigBagImage).setImageResource(R.drawable.radio_radio_off)
        } else {
            findViewById<ImageView>(R.id.workWithBigBagImage).setImageResource(R.drawable.radio_radio_on)
        }

        if (!ubs.climatized!!)
        {
            findViewById<ImageView>(R.id.climatizedImage).setImageResource(R.drawable.radio_radio_off)
        } else {
            findViewById<ImageView>(R.id.climatizedImage).setImageResource(R.drawable.radio_radio_on)
        }

        val c: TextInputLayout = findViewById(R.id.anualCapacityTextInput)
        val editText = c.editText!!
        val listener = MaskedTextChangedListener.ValueListener { _, _, _ ->

        }
        // The reversed mask groups digits in threes from the right, e.g. 1234567 shows as
        // 1.234.567. save strips the dots again before parsing.
        val wtc = ReversedMaskTextChangedListener("[000]{.}[000]{.}[000]{.}[000]{.}[000]", editText, listener)
        inputCapacity.addTextChangedListener(wtc)
        // Set after the watcher is attached, so the loaded capacity appears masked.
        inputCapacity.setText(ubs.capacity.toString())


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    /**
     * Only action_save is handled here; every other item goes to the base class.
     */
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
     * Filled by the ValidationUtils callbacks in save and read right after them.
     */
    var isNeighborhoodBlank = false
    var isAdressBlank= false
    /**
     * Each check returns at its first failure with an alert, so nothing is sent until all checks
     * pass. From the CEP onward, values are written into ubs as they are checked, so a return
     * after that point leaves ubs partly updated.
     */
    fun save() {

        if (findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString().isEmpty()){
            alert("CEP em branco.")
            return
        }

        if (findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString().isEmpty()){
            alert("Endereco em branco.")
            return
        }

        if (findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString().isEmpty()){
            alert("Numero em branco.")
            return
        }

        if (findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString().isEmpty()){
            alert("Bairro em branco.")
            return
        }


        // State and city are read from ubs, not from a view.
        if (ubs.state!!.isNullOrEmpty()){
            alert("Estado em branco.")
            return
        }


        if (ubs.city!!.isNullOrEmpty()){
            alert("Cidade em branco.")
            return
        }


        // At least one state must be selected in the adapter built by ufs.
        if(myAdapter.getSelectedStates().size==0){
            alert("Selecione ao menos um estado de atuação")
            return
        }


        if (findViewById<TextInputEditText>(R.id.edtComercial).text.toString().isEmpty()){
            alert("Campo Pessoas no time Comercial é obrigatório.")
            return
        }



        if (findViewById<TextInputEditText>(R.id.edtMarketing).text.toString().isEmpty()){
            alert("Campo Pessoas no time Marketing é obrigatório.")
            return
        }

        // Emptiness was checked above, so toInt never sees blank text here. The accepted range is
        // 1 through 100, so both 0 and 101 stop the save.
        if(findViewById<TextInputEditText>(R.id.edtComercial).text.toString().toInt() in 1..100) { } else {
            alert("Valor máximo para o campo Pessoas no time Comercial é 100")
            return
        }

        if(findViewById<TextInputEditText>(R.id.edtMarketing).text.toString().toInt() in 1..100) { } else {
            alert("Valor máximo para o campo Pessoas no time Marketing é 100")
            return
        }

        // When history is non-empty, its last entry must be non-zero. sojaComercializada
        // supplies the label for the same index once loaded.
        if(history.isNotEmpty() && history[history.size-1].quantity == 0.0){
            alert("Volume de soja comercializada " +  (sojaComercializada.lastOrNull() ?: "") + " é obrigatória.")
            return
        }

        // validateOtherField is set by checking radio_other or loading a saved "Other" treatment.
        // The stored "outro-" prefix is what toogleCheckBox strips on load.
        if(validateOtherField){
            var checkField = false

            // isFieldBlank reports through its callback, and checkField keeps that answer.
            ValidationUtils.isFieldBlank(findViewById<TextInputEditText>(R.id.otherInput).text.toString())
            {
                checkField = it
            }

            if(checkField)
            {
                alert("Informe a semente no campo OUTRO")
                return
            }
            else
            {
                // Old "outro-" entries are removed first, so repeated save attempts, including
                // ones stopped by later checks, leave a single entry holding the current text.
                seedTreatment.removeAll { it.startsWith("outro-", ignoreCase = true) }
                seedTreatment.add("outro-"+findViewById<TextInputEditText>(R.id.otherInput).text)
            }
        }

        if(!fetchedAValidCep){
            alert(getString(R.string.zip_code_not_found))
            return
        }


        // Counts the checked treatment boxes. For example, one saved treatment with its box then
        // cleared gives 0 and stops here.
        if(choiceCount <=0 ){
            alert(getString(R.string.user_choice_error))
            return
        }

        // The emptiness check reads the variety field, and the field text is copied only
        // when that is non-empty. Unchecking the box clears it in onCheckboxClicked.
        if (ubs.exclusiveVariety != null) {
            if (ubs.exclusiveVariety!!) {
                if (findViewById<EditText>(R.id.varietyEditText1).text.toString().isNotEmpty()) {
                    ubs.exclusiveVarietyText = findViewById<EditText>(R.id.varietyEditText1).text.toString()
                    ubs.exclusiveVariety = true
                }else
                {
                    ubs.exclusiveVariety = false
                    alert("O campo variedade exclusiva não pode ser vazio.")
                    return
                }
            }
        }

        // Beyond the plain emptiness checks above, these pass the text to
        // ValidationUtils.isFieldBlank and store the answers in the two activity fields.
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString())
        {
            isNeighborhoodBlank = it
        }

        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString())
        {
            isAdressBlank = it
        }

        if(isNeighborhoodBlank)
        {
            alert(getString(R.string.neigh_alert))
            return
        }

        if(isAdressBlank)
        {
            alert(getString(R.string.end_alert))
            return
        }

        ubs.cep = findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString()
        // The length includes the hyphen the mask inserts. ubs.cep is already overwritten when
        // this check fails.
        if(ubs.cep.toString().length < ContantsUtils.minCepLenght){
            alert("Cep inválido")
            return
        }

        ubs.street = findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString()
        ubs.number = findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString()
        ubs.complement = findViewById<TextInputLayout>(R.id.complementTextInput).editText?.text.toString()
        ubs.district = findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString()
        ubs.seedTreatment = seedTreatment


        try
        {
            // Plain digits such as 999 parse directly. Masked text such as 1.234.567 throws and is
            // retried below as 1234567.
            ubs.capacity = inputCapacity.text.toString().toInt()
        }
        catch (e:java.lang.NumberFormatException)
        {
            // The field is masked with thousand separators, strip them before parsing
            val num = inputCapacity.text.toString().replace(".", "")
                .replace(",", "")
            // Nothing left after stripping means the field was empty or held only separators.
            if (num.equals("", ignoreCase = true))
            {
                alert("Campo semente comercializadas e obrigatório")
                inputCapacity.error = "Informe o valor"
                return
            }
            else {

                ubs.capacity = num.toInt()
            }
        }

        // Hands ubs the working lists, so the edits from setSojaComercializada and the genetics
        // watchers are sent.
        ubs.history = this.history
        ubs.historyGenetic = this.historyGenetic
        // Reads the list that ufs gave the adapter, before the assignment below replaces it with
        // the adapter's current selection.
        if(ubs.statesOfCommercialActivity!=null)
            if(ubs.statesOfCommercialActivity!!.size <= 0 ){
                alert("Selecione ao menos um estado de atuação")
                return
            }

        ubs.statesOfCommercialActivity = myAdapter.getSelectedStates().toMutableList()

        ubs.peopleCommercial = findViewById<TextInputEditText>(R.id.edtComercial).text.toString()
        ubs.peopleMarketing = findViewById<TextInputEditText>(R.id.edtMarketing).text.toString()
        ubs.certifications = findViewById<TextInputEditText>(R.id.edtCertification).text.toString()

        // Copies any non-empty variety text again, whether or not the exclusive flag is set.
        if((findViewById<EditText>(R.id.varietyEditText1).text).isNotEmpty()){
            ubs.exclusiveVarietyText = findViewById<EditText>(R.id.varietyEditText1).text.toString()
        }

        // On success it hides the progress dialog and finishes the activity. On error it shows the
        // message and keeps the form open for another try.
        API.UBSSave(
            this,
            ubs.gson(),
            Response.Listener<ReturnMega> { r ->
                hideProgressDialog()
                finish()

            },
            Response.ErrorListener { error ->
                alert(error.message ?: error.toString())
                hideProgressDialog()
            }
        )

    }

    /**
     * Toggles the flag and flips the radio image to match. A null flag throws.
     */
    fun checkBigBag() {
        if (ubs.bigBag!!) {
            findViewById<ImageView>(R.id.workWithBigBagImage).setImageResource(R.drawable.radio_radio_off)
            ubs.bigBag = false
        } else {
            findViewById<ImageView>(R.id.workWithBigBagImage).setImageResource(R.drawable.radio_radio_on)
            ubs.bigBag = true
        }
    }

    /**
     * Same toggle for the climatized flag and its image.
     */
    fun checkClimatized()
    {
        if (ubs.climatized!!) {
            findViewById<ImageView>(R.id.climatizedImage).setImageResource(R.drawable.radio_radio_off)
            ubs.climatized = false
        } else {
            findViewById<ImageView>(R.id.climatizedImage).setImageResource(R.drawable.radio_radio_on)
            ubs.climatized = true
        }
    }

    override fun setSojaComercializada(text: String, position: Int) {
        if(text.length> 0 && position < history.size)
            history[position].quantity = unmask(text).toDouble()
    }

    /**
     * The adapter is attached at once with the still-empty label list. When the request answers,
     * labels are appended to that same list and notifyDataSetChanged redraws the rows.
     */
    fun loadSojaComercializada(){
        val sojaAdapter = sojaComercializadaAdapter(this, sojaComercializada, history, this)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerSojaComercializada1)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = sojaAdapter
        API.getSojaComercializada(
            this,
        { response ->
               sojaComercializada.addAll(response.data as MutableCollection<String>)
               Log.i("soja", "" + sojaComercializada)
                sojaAdapter.notifyDataSetChanged()
            },
            Response.ErrorListener { error ->
                alert(error.message!!)
            })


    }

    /**
     * Builds the state picker from the full state list, using the saved states as the initial
     * selection. save reads the final choice through myAdapter.getSelectedStates.
     */
    fun ufs() {
        val dataSource = ContantsUtils.allStatesList
        myAdapter =
            MyProfileRegisterMultiplierNewStep4Adapter(
                this,
                dataSource,
                ubs.statesOfCommercialActivity as ArrayList<String>
            )
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = myAdapter

        for (i in ubs.statesOfCommercialActivity!!) {
            selectedStates.add(i)
        }

    }

    /**
     * Attaches one watcher per genetics field. Each replaces its fixed slot in historyGenetic
     * (monsoy 0, brasmax 1, nidera 2, tmg 3, embrapa 4, soytech 5, codetech 6, etc 7) with a new
     * entry, then calls soyTotal with that field. The list must already hold an entry at each slot
     * for set to succeed.
     */
    fun soy() {
        findViewById<EditText>(R.id.monsoyTextEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    // The typed text is parsed with toLong, and an empty field stores 0 instead.
                    val j = HistoryGenetic(0, "monsoy", "monsoy",  s.toString().toLong())
                    historyGenetic.set(0,j)
                }
                else{
                    val j = HistoryGenetic(0, "monsoy", "monsoy",  0)
                    historyGenetic.set(0,j)
                }

                soyTotal(findViewById(R.id.monsoyTextEdit))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.brasmaxEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "brasmax", "brasmax",  s.toString().toLong())
                    historyGenetic.set(1,j)
                }else{
                    val j = HistoryGenetic(0, "brasmax", "brasmax",  0)
                    historyGenetic.set(1,j)
                }


                soyTotal(findViewById(R.id.brasmaxEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.nideraEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "nidera", "nidera",  s.toString().toLong())
                    historyGenetic.set(2,j)
                }else{
                    val j = HistoryGenetic(0, "nidera", "nidera",  0)
                    historyGenetic.set(2,j)
                }
                soyTotal(findViewById(R.id.nideraEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.tmgEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "tmg", "tmg",  s.toString().toLong())
                    historyGenetic.set(3,j)
                }else{
                    val j = HistoryGenetic(0, "tmg", "tmg",  0)
                    historyGenetic.set(3,j)
                }
                soyTotal(findViewById(R.id.tmgEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.embrapaEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "embrapa", "embrapa",  s.toString().toLong())
                    historyGenetic.set(4,j)
                }else{
                    val j = HistoryGenetic(0, "embrapa", "embrapa",0)
                    historyGenetic.set(4,j)
                }
                soyTotal(findViewById(R.id.embrapaEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.soytechEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "soytech", "soytech",  s.toString().toLong())
                    historyGenetic.set(5,j)
                }else{
                    val j = HistoryGenetic(0, "soytech", "soytech", 0)
                    historyGenetic.set(5,j)
                }
                soyTotal(findViewById(R.id.soytechEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.codetechEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "codetech", "codetech",  s.toString().toLong())
                    historyGenetic.set(6,j)
                }else{
                    val j = HistoryGenetic(0, "codetech", "codetech",  0)
                    historyGenetic.set(6,j)
                }
                soyTotal(findViewById(R.id.codetechEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.etcEditText1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){
                    val j = HistoryGenetic(0, "etc", "etc",  s.toString().toLong())
                    historyGenetic.set(7,j)
                }else{
                    val j = HistoryGenetic(0, "etc", "etc",  0)
                    historyGenetic.set(7,j)
                }
                soyTotal(findViewById(R.id.etcEditText1))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

    }

    /**
     * Recomputes the genetics total from historyGenetic and keeps it at or under 100 by trimming
     * the field that was just edited. It then refreshes the enabled state of the fields and the
     * total label.
     */
    fun soyTotal(editText: EditText) {
        var total= 0
        for (i in historyGenetic)
        {
            // Negative quantities count as 0, and the Long quantities are narrowed with toInt.
            total += if(i.quantity!!.toInt() < 0) {
                0
            } else {
                i.quantity!!.toInt()
            }
        }

        sumTotal = total
        // Caps the edited field so the total never goes above 100
        if(!editText.text.isNullOrBlank()){
            if (total > 100) {

                // maxAllowed is what the other fields leave free. For example, others at 70 and
                // this field at 50 give a total of 120 and a maxAllowed of 100 - 70 = 30, so the
                // total becomes 100 and the field is reset to 30.
                val maxAllowed = (100 - (total - editText.text.toString().toInt()))

                total = (total - editText.text.toString().toInt())+maxAllowed
                alert("O valor máximo para este campo é: ${maxAllowed}")
                // setText fires this field's watcher again, which stores 30 and reruns soyTotal
                // with a total of exactly 100, so the cap does not repeat.
                editText.setText("${maxAllowed}")

            }
        }
        setEnableSoy(total)

        findViewById<TextView>(R.id.totalTextView1).text = "${total}"


    }
    /**
     * At exactly 100, fields holding any text stay editable and empty ones are locked, so only
     * existing shares can change. At any other total, all eight fields are editable.
     */
    fun setEnableSoy(total: Int) {
        if (total == 100) {
            findViewById<EditText>(R.id.monsoyTextEdit).isEnabled = !findViewById<EditText>(R.id.monsoyTextEdit).text.isNullOrBlank()
            findViewById<EditText>(R.id.brasmaxEditText1).isEnabled =!findViewById<EditText>(R.id.brasmaxEditText1).text.isNullOrBlank()
            findViewById<EditText>(R.id.nideraEditText1).isEnabled = !findViewById<EditText>(R.id.nideraEditText1).text.isNullOrBlank()
            findViewById<EditText>(R.id.tmgEditText1).isEnabled = !findViewById<EditText>(R.id.tmgEditText1).text.isNullOrBlank()
            findViewById<EditText>(R.id.embrapaEditText1).isEnabled = !findViewById<EditText>(R.id.embrapaEditText1).text.isNullOrBlank()
            findViewById<EditText>(R.id.soytechEditText1).isEnabled = !findViewById<EditText>(R.id.soytechEditText1).text.isNullOrBlank()
            findViewById<EditText>(R.id.codetechEditText1).isEnabled = !findViewById<EditText>(R.id.codetechEditText1).text.isNullOrBlank()
            findViewById<EditText>(R.id.etcEditText1).isEnabled = !findViewById<EditText>(R.id.etcEditText1).text.isNullOrBlank()

        } else {
            findViewById<EditText>(R.id.monsoyTextEdit).isEnabled =true
            findViewById<EditText>(R.id.brasmaxEditText1).isEnabled =true
            findViewById<EditText>(R.id.nideraEditText1).isEnabled = true
            findViewById<EditText>(R.id.tmgEditText1).isEnabled = true
            findViewById<EditText>(R.id.embrapaEditText1).isEnabled = true
            findViewById<EditText>(R.id.soytechEditText1).isEnabled = true
            findViewById<EditText>(R.id.codetechEditText1).isEnabled = true
            findViewById<EditText>(R.id.etcEditText1).isEnabled = true
        }


    }

    /**
     * Copies the saved genetics into historyGenetic and writes positive quantities into their
     * fields by name; zero or negative ones leave the field empty. Because soy has already
     * attached the watchers, each setText also rewrites that field's slot and reruns soyTotal.
     */
    fun setGeneticaMultiplicadas() {
        Log.i("genetic", "" + ubs.historyGenetic!!)

        for (i in ubs.historyGenetic!!) {
            historyGenetic.add(i)
            if (i.quantity!! > 0) {
                when (i.geneticName) {
                    "soytech" -> {
                        findViewById<EditText>(R.id.soytechEditText1).setText("" + i.quantity)

                    }
                    "embrapa" -> {
                        findViewById<EditText>(R.id.embrapaEditText1).setText("" + i.quantity)

                    }
                    "monsoy" -> {
                        findViewById<EditText>(R.id.monsoyTextEdit).setText("" + i.quantity)

                    }
                    "nidera" -> {
                        findViewById<EditText>(R.id.nideraEditText1).setText("" + i.quantity)

                    }
                    "codetech" -> {
                        findViewById<EditText>(R.id.codetechEditText1).setText("" + i.quantity)

                    }
                    "etc" -> {
                        findViewById<EditText>(R.id.etcEditText1).setText("" + i.quantity)

                    }
                    "tmg" -> {
                        findViewById<EditText>(R.id.tmgEditText1).setText("" + i.quantity)

                    }
                    "brasmax" -> {
                        findViewById<EditText>(R.id.brasmaxEditText1).setText("" + i.quantity)
                    }
                }
            }
        }

        // Afterwards the label shows the plain sum of the saved quantities, without the negative
        // clamp or cap that soyTotal applies, and this overwrites what the watchers wrote.
        var sum = 0
        for (i in ubs.historyGenetic!!) {
            sum += i.quantity!!.toInt()
        }
        findViewById<TextView>(R.id.totalTextView1).text = "" + sum
    }


    /**
     * Click handler for the variety and treatment checkboxes; it reads each box's state after the
     * click.
     */
    fun onCheckboxClicked(view: View) {
        if (view is CheckBox) {
            val checked: Boolean = view.isChecked
            when (view.id) {
                // Unchecking clears both the field and ubs.exclusiveVarietyText, so save sees no
                // variety text.
                R.id.exclusiveVarietyImage1 -> {
                    if (checked) {
                        findViewById<EditText>(R.id.varietyEditText1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.varietyEditText1).isEnabled = checked
                        ubs.exclusiveVariety = checked
                    } else {
                        findViewById<EditText>(R.id.varietyEditText1).visibility = View.GONE
                        findViewById<EditText>(R.id.varietyEditText1).isEnabled = checked
                        ubs.exclusiveVariety = checked
                        ubs.exclusiveVarietyText = ""
                        findViewById<EditText>(R.id.varietyEditText1).setText("")
                    }
                }

                // Each treatment box adds or removes its lowercased label, the same form
                // toogleCheckBox matches on, and moves choiceCount by one. remove drops only one
                // matching entry.
                R.id.radio_basf ->
                    if (checked) {

                        seedTreatment.add(findViewById<CheckBox>(R.id.radio_basf).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)
                    } else {
                        seedTreatment.remove(findViewById<CheckBox>(R.id.radio_basf).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)
                    }
                R.id.radio_bayer ->
                    if (checked) {
                        seedTreatment.add(findViewById<CheckBox>(R.id.radio_bayer).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)

                    } else {
                        seedTreatment.remove(findViewById<CheckBox>(R.id.radio_bayer).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)

                    }

                R.id.radio_sygenta ->
                    if (checked) {
                        seedTreatment.add(findViewById<CheckBox>(R.id.radio_sygenta).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)

                    } else {
                        seedTreatment.remove(findViewById<CheckBox>(R.id.radio_sygenta).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)

                    }
                R.id.radio_nao_possui ->
                    if (checked) {
                        seedTreatment.add(findViewById<CheckBox>(R.id.radio_nao_possui).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)
                    } else {
                        seedTreatment.remove(findViewById<CheckBox>(R.id.radio_nao_possui).text.toString().lowercase(Locale.getDefault()))
                        countChoices(checked)
                    }
                R.id.radio_other ->
                    if (checked) {
                        seedTreatment.add(findViewById<CheckBox>(R.id.radio_other).text.toString().lowercase(Locale.getDefault()))
                        validateOtherField = true
                        countChoices(checked)
                        findViewById<TextInputEditText>(R.id.otherInput).visibility = View.VISIBLE
                    } else {
                        // Unchecking Other also drops every "outro-" entry and turns off the Other
                        // field check in save.
                        seedTreatment.remove(findViewById<CheckBox>(R.id.radio_other).text.toString().lowercase(Locale.getDefault()))
                        seedTreatment.removeAll { it.startsWith("outro-", ignoreCase = true) }
                        validateOtherField = false
                        countChoices(checked)
                        findViewById<TextInputEditText>(R.id.otherInput).visibility = View.INVISIBLE
                    }

            }
        }
    }

    /**
     * Keeps choiceCount in step with the boxes, adding one on check and subtracting one on
     * uncheck, with no lower bound.
     */
    private fun countChoices(checked: Boolean) {
        choiceCount = if(checked) {
                    choiceCount + 1
                } else{
                    choiceCount - 1
                }
    }


}
