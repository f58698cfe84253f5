/*
 * Runs one step of a farmer's sign-up. It reads a ProfileRegisterFarmer passed in the intent,
 * collects the farm's contact details, address, state, city, microregion, logistics, altitude,
 * state inscription and culture areas, and then forwards the enriched profile to
 * MyProfileRegisterFarmerNewStep3Acitivty. onCreate reads the profile, registers the field rules,
 * seeds the culture rows and calls data(), which installs masks, prefills the address when the
 * farmer lives on the farm and loads the states. Leaving the CEP field triggers a lookup that
 * fills the address and reloads the states. Picking a state then loads its cities and
 * microregions. The fields stateName, cityName, microRegion and fetchedAValidCep carry those
 * results to next(), which checks them before navigating.
 */
package com.elrilin.websoja.myprofile.register.farmer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Response
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.City
import com.elrilin.websoja.models.CultureInfo
import com.elrilin.websoja.models.ProfileRegisterFarmer
import com.elrilin.websoja.models.State
import com.elrilin.websoja.myprofile.register.farmer.adapters.MyProfileRegisterFarmerNewStep4CulturesAdapter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

import kotlinx.android.synthetic.main.activity_my_profile_register_farmer_new_step4_acitivty.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterFarmerNewStep4Acitivty : BaseActivity(), MyProfileRegisterFarmerNewStep4CulturesAdapter.Listener {

    companion object {
        /**
         * Key for the intent extra that initBundle reads.
         */
        var PROFILE = "PROFILE"
    }

    /**
     * Set true by a successful CEP lookup or by the prefill in data(), and false when the lookup
     * fails or the CEP has the wrong length; next() refuses to continue while it is false.
     */
    private var fetchedAValidCep = false

    private var isLogisticTextBlank = false
    private var isAverageAltitudeBlank = false

    private lateinit var mAwesomeValidation: AwesomeValidation
    private var listArray:ArrayList<String>? = null

    /**
     * Starts as a default instance and is replaced by initBundle; the later steps fill its farm
     * fields before it is forwarded.
     */
    private var profile = ProfileRegisterFarmer()
    /**
     * Current state name; next() stops while it is empty.
     */
    var stateName = ""
    /**
     * Current city name; next() stops while it is empty.
     */
    var cityName = ""
    var microRegion = ""
    /**
     * The same list object is handed to the adapter and stored in profile.farm.cultureInfo, so
     * adapter callbacks edit it by position.
     */
    var cultures : MutableList<CultureInfo> = mutableListOf()
    var statesList : List<State> = ArrayList()
    var citiesList : List<City> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_farmer_new_step4_acitivty)
        // finish() only schedules closing, so when the extra is missing the rest of onCreate still
        // runs against the default profile.
        initBundle()


        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        // Each of these patterns needs at least one non-whitespace character somewhere in the
        // field; validate() in next() checks all of them at once.
        mAwesomeValidation!!.addValidation(edtNomeFazenda, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtTelefone, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtCep, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtEndereco, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtBairo, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtNomeFazenda, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtInscricaoEstadual, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation!!.addValidation(edtEmail, Patterns.EMAIL_ADDRESS, "Email inválido")

        spinner.setBackgroundColor(Color.parseColor("#ffffff"))
        spinnerCity.setBackgroundColor(Color.parseColor("#ffffff"))

        // The reversed mask fills from the right in groups of three digits joined by dots, so
        // typing 1234 shows "1.234"; next() strips the dots before parsing.
        val listener = ReversedMaskTextChangedListener(
            "[000]{.}[000]{.}[000]{.}[000]{.}[000]",
            edtAtitude,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String
                ) {
                }
            }
        )
        edtAtitude.addTextChangedListener(listener)

        // Rows are seeded in a fixed order, and only the first one is required. At this point
        // recyclerView has no adapter yet, so the adapter?. call in addCulture does nothing until
        // data() attaches one.
        addCulture("Soja", "5c582c8e17858915a40752cd", true)
        addCulture("Milho Verão", "5c59d321c77ce71a54651ab5", false)
        addCulture("Milho Safrinha", "5c59d339c77ce71a54651ab6", false)
        addCulture("Sorgo", "5c59d341c77ce71a54651ab8", false)
        addCulture("Área de Pasto", "5cc34df08baf35ae82894f5b", false)
        addCulture("Outros", "5cc34df08baf35ae82894f5d", false)

        supportActionBar?.title = "Cadastro"

        // Must run after the cultures are seeded, because the adapter it builds receives the list.
        data()

        nextButton.onClick { next() }
    }

    private fun setDebugData(){
        farmRegisterTextInput.editText?.setText("Debug Farm")
        phoneTextInput.editText?.setText("(11)1111-1111")
        emailTextInput.editText?.setText("tester@example.com")
    }

    private fun initBundle() {
        if (intent.hasExtra(PROFILE)) {
            // The extra must be a ProfileRegisterFarmer; the cast has no fallback.
            profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterFarmer
        } else {
            Toast.makeText(
                this,
                "Ocorreu um erro ao buscar as infomrações do passo anterior.",
                Toast.LENGTH_SHORT
            ).show()
            this.finish()
        }

    }

    /**
     * position indexes cultures directly, so it must match the adapter's row order.
     */
    override fun cultureTextChange(id: String, text: String, position: Int) {
        cultures[position].cultureId = id
        cultures[position].name = text
    }

    override fun cultureValueChange(value: String, position: Int) {
        val origin = MaskUtil.unmask(value)
        val v = origin.toDouble()
        cultures[position].ha  = v
    }

    fun data(){
        // With this mask a full phone such as "(11) 1111-1111" is 14 characters, which is the
        // minimum next() accepts.
        phoneTextInput.editText?.addTextChangedListener(MaskUtil.insert("(##) ####-####",phoneTextInput.editText))
        cepTextInput.editText?.addTextChangedListener(MaskUtil.insert("#####-###",cepTextInput.editText))

        // The CEP lookup runs only when focus leaves the field, not on every keystroke.
        cepTextInput.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            fetchCepRelatedData(hasFocus)
        }

        // When the farmer lives on the farm, the stored address is trusted without a lookup, and
        // the microregions for its state are loaded directly.
        if(profile.liveInTheFarm){
            cepTextInput.editText?.setText(profile.farm.cep)
            addressTextInput.editText?.setText(profile.farm.street)
            numberTextInput.editText?.setText(profile.farm.number)
            complementTextInput.editText?.setText(profile.farm.complement)
            neighborhoodTextInput.editText?.setText(profile.farm.district)
            spinner.setText(profile.farm.state)
            spinnerCity.setText(profile.farm.city)

            stateName = profile.farm.state ?: ""
            cityName = profile.farm.city ?: ""

            fetchedAValidCep = true

            microregion(profile.farm.state ?: "")
        }
        // The stored city is passed along so the city spinner can preselect it once a state is
        // chosen.
        states(profile.farm?.city)

        recyclerView.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = MyProfileRegisterFarmerNewStep4CulturesAdapter(this@MyProfileRegisterFarmerNewStep4Acitivty, cultures, this@MyProfileRegisterFarmerNewStep4Acitivty)
        }

    }

    private fun fetchCepRelatedData(isOnFocus: Boolean){
        if(!isOnFocus){
            // The length check uses the masked text, separator included, while the lookup receives
            // the unmasked value.
            if(cepTextInput.editText!!.text.toString().length == ContantsUtils.minCepLenght){
                progressBar.visibility = View.VISIBLE
                API.CityInfoFromZipCode(
                    this,
                    MaskUtil.unmask("${cepTextInput.editText?.text}"),
                    Response.Listener { responseObject ->
                        responseObject.let { infoCep ->
                            addressTextInput.editText?.setText(infoCep.component1()?.streetAdrress)
                            neighborhoodTextInput.editText?.setText(infoCep.component1()?.neighborhood)
                            // The !! throws if the lookup returns no city or state name.
                            cityName = infoCep.component1()?.cityName!!
                            stateName = infoCep.component1()?.stateName!!
                            profile.farm.state = stateName
                            profile.farm.city = cityName
                            // Reloading the states lets the spinner reflect the looked-up state
                            // and preselect the looked-up city.
                            states(infoCep.component1()?.cityName!!)
                        }
                        progressBar.visibility = View.GONE
                        fetchedAValidCep = true
                    },
                    Response.ErrorListener { error ->
                        progressBar.visibility = View.GONE
                        alert(error.message ?: error.toString())
                        fetchedAValidCep = false
                        // Clears the CEP and address fields so the user has to enter them again;
                        // stateName and cityName are left as they were.
                        clearZipCode()
                    }
                )
            }else{
                fetchedAValidCep = false
                clearZipCode()
            }
        }

    }

    fun next(){
        // Each check alerts and returns on failure, so navigation happens only when all of them
        // pass, in this order.
        if(mAwesomeValidation!!.validate()) {
            if (stateName.isEmpty()) {
                alert("Estado em branco.")
                return
            }
            if (cityName.isEmpty()) {
                alert("Cidade em branco.")
                return
            }

            if (edtTelefone.text!!.length < 14) {
                alert("Telefone inválido")
                return
            }

            if (!fetchedAValidCep) {
                alert(getString(R.string.zip_code_not_found))
                return
            }
            profile.farm.name = farmRegisterTextInput.editText?.text.toString()
            farmRegisterTextInput.editText?.error = null
            // The length check is followed by isBlank, so a name made only of spaces is rejected
            // too.
            if(profile.farm.name?.length!! <= 0){
                alert(getString(R.string.blank_farm_name))
                farmRegisterTextInput.editText?.error = getString(R.string.invalid_field)
                return
            }
            if(profile.farm.name?.isBlank()!!){
                alert(getString(R.string.blank_farm_name))
                farmRegisterTextInput.editText?.error = getString(R.string.invalid_field)
                return
            }

            profile.farm.phone = "${phoneTextInput.editText?.text}"
            profile.farm.email = "${emailTextInput.editText?.text}"
            profile.farm.cep = cepTextInput.editText?.text.toString()
            cepTextInput.editText?.error = null
            // The masked CEP must have exactly minCepLenght characters; fetchedAValidCep alone
            // does not guarantee this if the text changed after the lookup.
            if(profile.farm.cep?.length != ContantsUtils.minCepLenght){
                alert(getString(R.string.error_cep))
                cepTextInput.editText?.error = resources.getString(R.string.error_cep)
                return
            }
            profile.farm.street = addressTextInput.editText?.text.toString()
            profile.farm.number = numberTextInput.editText?.text.toString()
            profile.farm.complement = complementTextInput.editText?.text.toString()
            profile.farm.district = neighborhoodTextInput.editText?.text.toString()
            profile.farm.state = stateName
            profile.farm.city = cityName
            profile.farm.microregion = microRegion
            // Logistic text is written only when it is non-empty; otherwise whatever the profile
            // already carried is kept.
            if(!(logisticTextTextInput.editText?.text == null || (logisticTextTextInput.editText?.text as CharSequence).isEmpty())){
                profile.farm.logistic = "${logisticTextTextInput.editText?.text}"
            }

            try {
                // For example, "1.234" becomes 1234.0. If parsing fails, the error is logged and
                // the altitude keeps its previous value.
                profile.farm.altitude = "${averageHeightTextInput.editText?.text}".replace(".", "").toDouble()
            }catch (error: Exception){
                Log.e("${resources.getString(R.string.app_name)}","Error: $error")
            }
            profile.farm.inscription = IETextInput.editText?.text.toString()

            profile.farm.cultureInfo = cultures

            Log.i("obj user",profile.toString())

            // This activity is not finished, so going back returns to it with its fields intact.
            val intent = Intent(this, MyProfileRegisterFarmerNewStep3Acitivty::class.java)
            intent.putExtra(MyProfileRegisterFarmerNewStep3Acitivty.PROFILE, profile)
            startActivity(intent)
        }
    }

    fun addCulture(string: String, id: String, required: Boolean){
        cultures.add(CultureInfo(string, 0.0, id, required))
        // Notifies only the new last index; it has effect only once an adapter is attached.
        recyclerView.adapter?.notifyItemChanged(cultures.size -1)
    }

    fun states(cityName:String? = null){
        API.CityListState(this.getToken(), this, Response.Listener { returnState ->
            hideProgressDialog()
            // Picking a state loads its cities and its microregions
            spinner.setStates(profile.farm.state,returnState.data){ it ->
                if(it != null) {
                    profile.farm.state = it.name
                    // A different state drops the old state's city; picking a city sets it again.
                    if (it.name != stateName) this@MyProfileRegisterFarmerNewStep4Acitivty.cityName = ""
                    stateName = it.name ?: ""
                    profile.farm.city = cityName ?: ""
                    // Loads the chosen state's cities by id, preselecting the passed city name,
                    // and loads its microregions by UF.
                    cities(it.id, cityName)
                    microregion(it.uf)
                }
            }
        }, Response.ErrorListener { error ->
            hideProgressDialog()
            alert(error.message!!)
        })
    }

    /**
     * state is the state id, and cityName is the name to preselect in the spinner.
     */
    fun cities(state: String,cityName:String?){
        API.CityStateId(this.getToken(), this, state,Response.Listener { returnCity ->
            spinnerCity.setCity(cityName,returnCity.data?.filterNotNull()){
                if(it != null) {
                    profile.farm.city = it.name
                    this@MyProfileRegisterFarmerNewStep4Acitivty.cityName = it.name ?: ""
                }
            }
            // Runs right after the spinner is filled; a later pick in the spinner overwrites it
            // through the callback above.
            profile.farm.city = cityName ?: ""
        }, Response.ErrorListener { error ->
            hideProgressDialog()
            alert(error.message!!)
        })
    }

    fun microregion(stateUf: String){
        showProgressDialog()
        // The response is destructured and only its first component is used.
        API.ZoningList(this, stateUf, Response.Listener { (mesoregions) ->
            mesoregions.let { zoned ->
                hideProgressDialog()
                // names is built in the same order as mesoregions, so a dropdown position maps
                // straight back to the matching mesoregion in the listener.
                val names = arrayListOf<String>()
                zoned?.mapTo(names) { agriculturaZoning ->  agriculturaZoning.name }

                embrapaTextInput.adapter = ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,names)

                embrapaTextInput.onItemSelectedListener =  object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // This is the only place microRegion is set, so it stays empty until the
                        // user picks an entry.
                        microRegion = mesoregions?.get(position)?.name?:""
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                }
            }
        }, Response.ErrorListener { error ->
            hideProgressDialog()
            alert(error.message!!)
        })
    }

    /**
     * Empties the CEP, number, address, complement and neighborhood fields only; the spinners and
     * fetchedAValidCep are left untouched.
     */
    fun clearZipCode(){
        cepTextInput.editText?.setText("")
        numberTextInput.editText?.setText("")
        addressTextInput.editText?.setText("")
        complementTextInput.editText?.setText("")
        neighborhoodTextInput.editText?.setText("")
    }

}
