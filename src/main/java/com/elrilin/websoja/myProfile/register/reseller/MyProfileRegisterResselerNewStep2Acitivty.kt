/*
 * Second step of a reseller registration form. It receives a ProfileRegisterReseller from the
 * launching intent, collects the headquarters address, a sales figure and three sets of brand
 * percentage shares (soy, corn, agrochemicals), and passes the filled profile to the third step.
 * Text watchers write each share straight into profile.headquarter and then call the matching
 * total method, which sums the shares, caps the edited field so the sum cannot go past 100, locks
 * the empty fields once the sum is exactly 100, and records the sum in soyTotal, cornTotal or
 * agrochemicalsTotal. next() reads those totals together with the address fields and the
 * fetchedAValidCep flag, and starts the next activity only when every check passes. The soy, corn
 * and agrochemicals objects and every share inside them must be non-null, because the total
 * methods apply !! to each value.
 */
package com.elrilin.websoja.myprofile.register.reseller

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ProfileRegisterReseller
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.joda.time.DateTime

class MyProfileRegisterResselerNewStep2Acitivty : BaseActivity() {

    companion object {
        /**
         * Key that onCreate uses to read the profile out of the launching intent; being a var, it
         * can be reassigned at runtime.
         */
        var PROFILE = "PROFILE"
    }

    /**
     * Model shared by all watchers and by next(). It is changed in place as the user types, so
     * edits stay in it even when next() rejects the form. It is assigned in onCreate before any
     * listener is attached, so the watchers never see it uninitialised.
     */
    lateinit var profile: ProfileRegisterReseller
    /**
     * Last sum computed by soyTotal(). next() requires it to reach 100, and the cap keeps it from
     * going higher. It starts at 0, so an untouched soy section blocks submission.
     */
    private var soyTotal: Long = 0
    /**
     * Last sum of the corn shares, written by both cornTotal() and setEnableCorn(). next() accepts
     * 0 or 100 and rejects anything in between.
     */
    private var cornTotal: Long = 0
    /**
     * Last sum of the agrochemical shares, written by both agrochemicalsTotal() and
     * setEnableAgrochemicals(). next() applies the same 0-or-100 rule as for corn.
     */
    private var agrochemicalsTotal: Long = 0
    /**
     * These three flags are set by the ValidationUtils.isFieldBlank callbacks inside next() and
     * read right after those calls. They keep their last value between attempts.
     */
    private var isCepBank:Boolean = false
    private var isNeibordhoodBlank:Boolean = false
    private var isAdrressBlank:Boolean = false

    /**
     * This class only reads the flag and never assigns it. It is public and starts false, and
     * next() refuses to continue while it is false.
     */
    var fetchedAValidCep  = false

    /**
     * Wires the screen: it reads the profile, installs the input masks and watchers, starts the
     * state-list request and binds the next button. The listeners are attached only after profile
     * is assigned, because every watcher writes into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_resseler_new_step2_acitivty)
        supportActionBar?.setTitle("Cadastro")

        // The cast throws if the extra is missing or holds another type, so launching this screen
        // without a profile fails here.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterReseller
        // Logs the string returned by profile.gson() at error level under the tag PROFILE, on
        // every creation of the screen.
        Log.e("PROFILE",profile.gson())

        // The mask is seven groups of three digits separated by dots. With the reversed listener
        // below, digits fill from the right, so typing 1234567 shows 1.234.567.
        val sellsMask = "[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]"
        val sells = findViewById<EditText>(R.id.sellsTextInput)
        // Empty value listener; the masked text is read back directly in next() and passed through
        // unmask() there.
        val listener = object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {}
        }
        val sellsListener = ReversedMaskTextChangedListener(sellsMask, sells, listener)
        findViewById<EditText>(R.id.sellsTextInput).addTextChangedListener(sellsListener)

        val now = DateTime.now()

        // The harvest label spans the previous and the current calendar year, so a current year Y
        // gives "Y-1/Y". It is computed once per onCreate.
        val harvest = (now.year -1).toString() + "/" + now.year.toString()
        findViewById<TextView>(R.id.textView103).text = harvest

        // The error path in states() hides this dialog; the success path is handled by
        // StatesResponseListener.
        showProgressDialog()
        states()

        // The CEP EditText gets three hooks: a mask built from the cep_mask string resource, plus
        // a focus listener and a text watcher, both of which receive this activity.
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.cep_mask), findViewById<TextInputLayout>(R.id.CEPTextInput).editText))
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.onFocusChangeListener = CepFocusListener(this)
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.addTextChangedListener(CepTextWatcher(this))
        // Each of these calls only attaches listeners; none of them changes the model until the
        // user edits a field.
        soy()
        corn()
        agrochemicals()
        others()

        // next() performs all the validation and the navigation; the click handler only delegates
        // to it.
        findViewById<Button>(R.id.nextButton).onClick {
            next()
        }

    }

    /**
     * Requests the state list and passes cityName (null by default, as when onCreate calls it) to
     * StatesResponseListener. On failure it hides the progress dialog and alerts the Volley error
     * message, or the error's toString() when the message is null.
     */
    fun states(cityName:String? = null){
        API.CityListState(getToken(), this,StatesResponseListener(this, cityName), Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })
    }

    /**
     * Requests the cities of the given state and forwards cityName to CitiesResponseListener.
     * Failures are handled the same way as in states().
     */
    fun cities(state:String, cityName: String?){
        API.CityStateId(getToken(), this,state, CitiesResponseListener(this,cityName), Response.ErrorListener{
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with an alert. It then
     * copies the address and sales fields into profile.headquarter and starts Step 3 with the
     * profile as an extra. The simple emptiness tests run first, then the share totals, then the
     * blank-field and CEP-lookup checks.
     */
    fun next(){
        // Only a zero-length string fails here; the isFieldBlank check further down tests this
        // same field again.
        var cep:String = findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString()
        if(cep.length == 0){
            alert("CEP em branco.")
            return
        }

        var address = findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString()
        if(address.length == 0){
            alert("Endereco em branco.")
            return
        }

        // The number is kept as text, so any non-empty value passes, digits or not.
        var number = findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString()
        if(number.length == 0){
            alert("Numero em branco.")
            return
        }

        var neighborhood = findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString()
        if(neighborhood.length == 0){
            alert("Bairro em branco.")
            return
        }

        // State and city come from the profile, not from an input field. The !! throws if
        // headquarter or the value is null, so only an empty string reaches the alert.
        var state = profile.headquarter?.state!!
        if(state.length == 0){
            alert("Estado em branco.")
            return
        }

        var city = profile.headquarter?.city!!
        if(city.length == 0){
            alert("Cidade em branco.")
            return
        }

        // soyTotal is capped at 100, so this check passes only at exactly 100. Soy shares are
        // therefore mandatory.
        if(soyTotal < 100){
            alert("Favor preencha as bandeiras de Soja até completar 100%")
            return
        }

        // Corn is optional: a total of 0 passes, a total of 100 passes, and any partial total from
        // 1 to 99 is rejected.
        if(1 <= cornTotal && 99 >= cornTotal){
            alert("Favor preencha as bandeiras de Milho até completar 100%")
            return
        }

        // Agrochemicals follow the same optional rule: a total of 0 or 100 passes, while 60
        // triggers the alert.
        if(1 <= agrochemicalsTotal && 99 >= agrochemicalsTotal){
            alert("Favor preencha as bandeiras de Agroaquímicos até completar 100%")
            return
        }

        // This reads the masked text, so the dots inserted by the mask are part of what is checked
        // here.
        var sells = findViewById<EditText>(R.id.sellsTextInput).text.toString()
        if(sells.isEmpty()){
            alert("Vendas em branco.")
            return
        }

        // Each callback stores its verdict in a field that the checks just below read.
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString()){ it ->
            isCepBank = it
        }
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString()){ it ->
            isNeibordhoodBlank = it
        }
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString()){ it ->
            isAdrressBlank = it
        }

        if(isCepBank){
            alert(getString(R.string.empty_cep_alert))
            return
        }
        // This is reached only after the blank checks, so the flag must be true even when every
        // field is filled.
        if(!fetchedAValidCep){
            alert(getString(R.string.zip_code_not_found))
            return
        }
        if(isNeibordhoodBlank){
            alert(getString(R.string.end_with_spaces))
            return
        }
        if(isAdrressBlank){
            alert(getString(R.string.adreess_with_sacpes))
            return
        }

        // The headquarters id is cleared before the profile is passed on.
        profile.headquarter?.id = null
        // The CEP is stored as typed, including any characters inserted by the mask, before its
        // length is checked. A rejected length still leaves this value in the profile.
        profile.headquarter?.cep = findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString()
        profile.headquarter?.cep = findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString()

        // The old error is cleared first, so a corrected entry drops the previous message before
        // the new check runs.
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.error = null
        // The length is compared with ContantsUtils.minCepLenght, so mask characters count toward
        // it. On a mismatch the error shows both as an alert and on the field.
        if(profile.headquarter!!.cep!!.length != ContantsUtils.minCepLenght) {
            alert(getString(R.string.error_cep))
            findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.error = resources.getString(R.string.error_cep)
            return
        }
        profile.headquarter?.street = findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString()
        profile.headquarter?.number = findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString()
        // The complement has no check of its own and is copied even when empty.
        profile.headquarter?.complement = findViewById<TextInputLayout>(R.id.complementTextInput).editText?.text.toString()
        profile.headquarter?.district = findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString()
        // sells is stored as a Double after unmask() strips the formatting. The condition repeats
        // the emptiness check already done above.
        if(findViewById<EditText>(R.id.sellsTextInput).text.toString().isNotEmpty())profile.headquarter?.sells = unmask(findViewById<EditText>(R.id.sellsTextInput).text.toString()).toDouble()

        findViewById<EditText>(R.id.sellsTextInput).error = null
        if (findViewById<EditText>(R.id.sellsTextInput).text.toString().length <= 0) {
            alert("O campo volume de sementes de soja é obrigatório")
            findViewById<EditText>(R.id.sellsTextInput).error = resources.getString(R.string.invalid_field)
            return
        }

        // This is reached only when every check has passed. The profile is sent under Step 3's own
        // PROFILE key.
        val intent = Intent(this,MyProfileRegisterResselerNewStep3Acitivty::class.java)
        intent.putExtra(MyProfileRegisterResselerNewStep3Acitivty.PROFILE, profile)
        startActivity(intent)
    }

    /**
     * Attaches one watcher per soy brand field. Each watcher writes the parsed value into the
     * matching property of profile.headquarter.soy, or 0 for an empty field, then calls soyTotal
     * with its own field so the cap applies to the one being edited. toLong() throws
     * NumberFormatException on text that is not a plain integer.
     */
    fun soy(){

        findViewById<EditText>(R.id.monsoyEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    // The write happens in onTextChanged, so the model follows every keystroke,
                    // including a value forced back by the cap.
                    profile.headquarter?.soy?.monsoy = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.monsoy = 0
                }
                soyTotal(findViewById<EditText>(R.id.monsoyEditText))
            }
        })

        findViewById<EditText>(R.id.brasmaxEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.soy?.brasmax = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.brasmax = 0
                }
                soyTotal(findViewById<EditText>(R.id.brasmaxEditText))
            }
        })

        findViewById<EditText>(R.id.nideraSoyEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.soy?.nidera = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.nidera = 0
                }
                soyTotal(findViewById<EditText>(R.id.nideraSoyEditText))
            }
        })

        findViewById<EditText>(R.id.tmgEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.soy?.tmg = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.tmg = 0
                }
                soyTotal(findViewById<EditText>(R.id.tmgEditText))
            }
        })

        findViewById<EditText>(R.id.embrapaEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.soy?.embrapa = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.embrapa = 0
                }
                soyTotal(findViewById<EditText>(R.id.embrapaEditText))
            }
        })

        findViewById<EditText>(R.id.soytechEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    // This brand is written through setSoyTech instead of a property and read back
                    // with getSoyTech() in soyTotal.
                    profile.headquarter?.soy?.setSoyTech(s.toString().toLong())
                }else{
                    profile.headquarter?.soy?.setSoyTech(0)
                }
                soyTotal(findViewById<EditText>(R.id.soytechEditText))
            }
        })

        findViewById<EditText>(R.id.coodetecEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.soy?.coodetec = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.coodetec = 0
                }
                soyTotal(findViewById<EditText>(R.id.coodetecEditText))
            }
        })
        // The ectSoyEditText field feeds the property named etc.
        findViewById<EditText>(R.id.ectSoyEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.soy?.etc = s.toString().toLong()
                }else{
                    profile.headquarter?.soy?.etc = 0
                }
                soyTotal(findViewById<EditText>(R.id.ectSoyEditText))
            }
        })
    }

    /**
     * Recomputes the soy sum from the model rather than from the fields, so the calling watcher
     * must already have stored its value. If the sum exceeds 100, the edited field is rewritten to
     * the largest value that fits. setEnableSoy then locks fields, the total label is updated and
     * soyTotal records the result.
     */
    fun soyTotal(editText: EditText){
        var total:Long = 0
        // Each !! throws if soy or that share is null.
        total += profile.headquarter?.soy?.monsoy!!
        total += profile.headquarter?.soy?.brasmax!!
        total += profile.headquarter?.soy?.nidera!!
        total += profile.headquarter?.soy?.tmg!!
        total += profile.headquarter?.soy?.embrapa!!
        total += profile.headquarter?.soy?.getSoyTech()!!
        total += profile.headquarter?.soy?.coodetec!!
        total += profile.headquarter?.soy?.etc!!

        // Caps the edited field so that the total does not go past 100
        if(!editText.text.isNullOrBlank() && total > 100 ){
            // Worked case: the other shares sum to 70 and the user types 50, so total is 120. Then
            // aux = 120 − 50 = 70 and aux2 = 100 − 70 = 30, the field is set to "30" and total
            // becomes 100.
            val aux = total - editText.text.toString().toLong()
            val aux2 = 100 - aux
            total = aux + aux2
            alert("O valor máximo para este campo é: ${aux2}")
            // setText fires this field's watcher again. That watcher stores 30 and re-enters
            // soyTotal with a sum of exactly 100, so the nested call skips the cap; the outer call
            // then finishes with the same total.
            editText.setText(aux2.toString())
        }

        // Field locking is applied before the label and soyTotal are updated.
        setEnableSoy(total)
        findViewById<TextView>(R.id.totalSoy).text = total.toString()
        soyTotal = total
    }

    /**
     * Corn counterpart of soy(): eight watchers write into profile.headquarter.corn and call
     * cornTotal with their own field. Non-empty input goes through corn!!, which throws if corn is
     * null. The empty branch uses ?. instead and skips the write in that case.
     */
    fun corn(){

        findViewById<EditText>(R.id.dekalbEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.dekalb = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.dekalb = 0
                }
                cornTotal(findViewById<EditText>(R.id.dekalbEditText))
            }
        })

        findViewById<EditText>(R.id.pioneerEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.pioneer = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.pioneer = 0
                }
                cornTotal(findViewById<EditText>(R.id.pioneerEditText))
            }
        })

        findViewById<EditText>(R.id.sementesAgroceresEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.sementesAgroceres = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.sementesAgroceres = 0
                }
                cornTotal(findViewById<EditText>(R.id.sementesAgroceresEditText))
            }
        })

        findViewById<EditText>(R.id.morganEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.morgan = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.morgan = 0
                }
                cornTotal(findViewById<EditText>(R.id.morganEditText))
            }
        })

        findViewById<EditText>(R.id.brevantEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.brevant = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.brevant = 0
                }
                cornTotal(findViewById<EditText>(R.id.brevantEditText))
            }
        })

        findViewById<EditText>(R.id.syngentaCornEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.syngenta = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.syngenta = 0
                }
                cornTotal(findViewById<EditText>(R.id.syngentaCornEditText))
            }
        })

        findViewById<EditText>(R.id.nideraCornEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.nidera = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.nidera = 0
                }
                cornTotal(findViewById<EditText>(R.id.nideraCornEditText))
            }
        })

        // The ectCornEditText field feeds the property named etc.
        findViewById<EditText>(R.id.ectCornEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.corn!!.etc = s.toString().toLong()
                }else{
                    profile.headquarter?.corn?.etc = 0
                }
                cornTotal(findViewById<EditText>(R.id.ectCornEditText))
            }
        })
    }

    /**
     * Applies the same sum-and-cap logic as soyTotal to the eight corn shares. For example, with
     * the other shares at 90 and a new entry of 25, aux is 90, the field is reset to 10 and the
     * total becomes 100. Unlike soy, next() also accepts a final total of 0.
     */
    fun cornTotal(editText: EditText){
        var total:Long = 0
        total += profile.headquarter?.corn?.dekalb!!
        total += profile.headquarter?.corn?.pioneer!!
        total += profile.headquarter?.corn?.sementesAgroceres!!
        total += profile.headquarter?.corn?.morgan!!
        total += profile.headquarter?.corn?.brevant!!
        total += profile.headquarter?.corn?.syngenta!!
        total += profile.headquarter?.corn?.nidera!!
        total += profile.headquarter?.corn?.etc!!
        // Caps the edited field so that the total does not go past 100
        if (!editText.text.isNullOrBlank() && total > 100 ){
            // The edited field's text is parsed again here. The watcher has already stored that
            // value, so it matches the amount included in total.
            val aux = total - (editText.text.toString().toLong())
            val aux2 = 100 - aux
            total = aux + aux2
            alert("O valor máximo para este campo é: ${aux2}")
            editText.setText(aux2.toString())
        }

        // setEnableCorn also assigns cornTotal, which is then set again below to the same value.
        setEnableCorn(total)
        findViewById<TextView>(R.id.totalCorn).text = total.toString()
        cornTotal = total
    }

    /**
     * At exactly 100, only fields that already hold text stay enabled, so the user can lower an
     * existing share but cannot start a new brand. Below 100, every corn field is enabled again.
     * The method also records the total in cornTotal.
     */
    fun setEnableCorn(total:Long){
        if(total.toInt() == 100){
            findViewById<EditText>(R.id.dekalbEditText).isEnabled = !findViewById<EditText>(R.id.dekalbEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.pioneerEditText).isEnabled = !findViewById<EditText>(R.id.pioneerEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.sementesAgroceresEditText).isEnabled = !findViewById<EditText>(R.id.sementesAgroceresEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.morganEditText).isEnabled = !findViewById<EditText>(R.id.morganEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.brevantEditText).isEnabled = !findViewById<EditText>(R.id.brevantEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.syngentaCornEditText).isEnabled = !findViewById<EditText>(R.id.syngentaCornEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.nideraCornEditText).isEnabled = !findViewById<EditText>(R.id.nideraCornEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.ectCornEditText).isEnabled = !findViewById<EditText>(R.id.ectCornEditText).text.isNullOrBlank()
        }else{
            findViewById<EditText>(R.id.dekalbEditText).isEnabled = true
            findViewById<EditText>(R.id.pioneerEditText).isEnabled = true
            findViewById<EditText>(R.id.sementesAgroceresEditText).isEnabled = true
            findViewById<EditText>(R.id.morganEditText).isEnabled = true
            findViewById<EditText>(R.id.brevantEditText).isEnabled = true
            findViewById<EditText>(R.id.syngentaCornEditText).isEnabled = true
            findViewById<EditText>(R.id.nideraCornEditText).isEnabled = true
            findViewById<EditText>(R.id.ectCornEditText).isEnabled = true
        }
        cornTotal = total.toLong()
    }

    /**
     * Soy version of setEnableCorn over eight fields. Unlike the corn and agrochemical versions,
     * it does not store the total, because soyTotal does that itself.
     */
    fun setEnableSoy(total:Long){
        if(total.toInt() == 100){
            findViewById<EditText>(R.id.monsoyEditText).isEnabled = !findViewById<EditText>(R.id.monsoyEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.brasmaxEditText).isEnabled = !findViewById<EditText>(R.id.brasmaxEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.nideraSoyEditText).isEnabled = !findViewById<EditText>(R.id.nideraSoyEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.tmgEditText).isEnabled = !findViewById<EditText>(R.id.tmgEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.embrapaEditText).isEnabled = !findViewById<EditText>(R.id.embrapaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.soytechEditText).isEnabled = !findViewById<EditText>(R.id.soytechEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.coodetecEditText).isEnabled = !findViewById<EditText>(R.id.coodetecEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.ectSoyEditText).isEnabled = !findViewById<EditText>(R.id.ectSoyEditText).text.isNullOrBlank()
        }else{
            findViewById<EditText>(R.id.monsoyEditText).isEnabled = true
            findViewById<EditText>(R.id.brasmaxEditText).isEnabled = true
            findViewById<EditText>(R.id.nideraSoyEditText).isEnabled = true
            findViewById<EditText>(R.id.tmgEditText).isEnabled = true
            findViewById<EditText>(R.id.embrapaEditText).isEnabled = true
            findViewById<EditText>(R.id.soytechEditText).isEnabled = true
            findViewById<EditText>(R.id.coodetecEditText).isEnabled = true
            findViewById<EditText>(R.id.ectSoyEditText).isEnabled = true
        }
    }

    /**
     * Agrochemical version of the same locking rule over nine fields. It also writes
     * agrochemicalsTotal.
     */
    fun setEnableAgrochemicals(total:Long){
        if(total.toInt() == 100){
            findViewById<EditText>(R.id.adamaEditText).isEnabled = !findViewById<EditText>(R.id.adamaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.bayerEditText).isEnabled = !findViewById<EditText>(R.id.bayerEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.basfEditText).isEnabled = !findViewById<EditText>(R.id.basfEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).isEnabled = !findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.cortevaEditText).isEnabled = !findViewById<EditText>(R.id.cortevaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.FMCEditText).isEnabled = !findViewById<EditText>(R.id.FMCEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.iharaEditText).isEnabled = !findViewById<EditText>(R.id.iharaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.UPLEditText).isEnabled = !findViewById<EditText>(R.id.UPLEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.NufarmEditText).isEnabled = !findViewById<EditText>(R.id.NufarmEditText).text.isNullOrBlank()
        }else{
            findViewById<EditText>(R.id.adamaEditText).isEnabled = true
            findViewById<EditText>(R.id.bayerEditText).isEnabled = true
            findViewById<EditText>(R.id.basfEditText).isEnabled = true
            findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).isEnabled = true
            findViewById<EditText>(R.id.cortevaEditText).isEnabled = true
            findViewById<EditText>(R.id.FMCEditText).isEnabled = true
            findViewById<EditText>(R.id.iharaEditText).isEnabled = true
            findViewById<EditText>(R.id.UPLEditText).isEnabled = true
            findViewById<EditText>(R.id.NufarmEditText).isEnabled = true
        }
        agrochemicalsTotal = total
    }

    /**
     * Attaches nine watchers to the agrochemical brand fields. Each writes its property in
     * profile.headquarter.agrochemicals, or 0 when the field is empty, and calls
     * agrochemicalsTotal with its own field. Both branches use ?., so a null agrochemicals object
     * skips the write, and the !! in agrochemicalsTotal then throws.
     */
    fun agrochemicals(){

        findViewById<EditText>(R.id.adamaEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.adama = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.adama = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.adamaEditText))
            }
        })

        findViewById<EditText>(R.id.bayerEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.bayer = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.bayer = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.bayerEditText))
            }
        })

        findViewById<EditText>(R.id.basfEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.basf = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.basf = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.basfEditText))
            }
        })

        findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.syngenta = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.syngenta = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.syngentaAgrochemicalsEditText))
            }
        })

        findViewById<EditText>(R.id.cortevaEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The cortevaEditText field writes the property named corveta, which
                // agrochemicalsTotal also reads.
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.corveta = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.corveta = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.cortevaEditText))
            }
        })

        findViewById<EditText>(R.id.FMCEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.fmc = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.fmc = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.FMCEditText))
            }
        })

        findViewById<EditText>(R.id.iharaEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.ihara = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.ihara = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.iharaEditText))
            }
        })

        findViewById<EditText>(R.id.UPLEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.upl = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.upl = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.UPLEditText))
            }
        })

        findViewById<EditText>(R.id.NufarmEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length > 0){
                    profile.headquarter?.agrochemicals?.nufarm = s.toString().toLong()
                }else{
                    profile.headquarter?.agrochemicals?.nufarm = 0
                }
                agrochemicalsTotal(findViewById<EditText>(R.id.NufarmEditText))
            }
        })
    }

    /**
     * Sums all nine agrochemical shares and applies the same cap as soyTotal. For example, with
     * the other shares at 80 and an entry of 35, aux2 = 20 is written back and the total becomes
     * 100.
     */
    fun agrochemicalsTotal(editText: EditText) {
        var total:Long = 0

        total += profile.headquarter?.agrochemicals?.adama!!
        total += profile.headquarter?.agrochemicals?.bayer!!
        total += profile.headquarter?.agrochemicals?.basf!!
        total += profile.headquarter?.agrochemicals?.syngenta!!
        total += profile.headquarter?.agrochemicals?.corveta!!
        total += profile.headquarter?.agrochemicals?.fmc!!
        total += profile.headquarter?.agrochemicals?.ihara!!
        total += profile.headquarter?.agrochemicals?.upl!!
        total += profile.headquarter?.agrochemicals?.nufarm!!

        // Caps the edited field so that the total does not go past 100
        if(!editText.text.isNullOrBlank() && total > 100){
            // aux is the sum of every other field, because the edited field's own value is
            // subtracted from the total.
            val aux = total - editText.text.toString().toLong()
            val aux2 = 100 - aux
            total = aux + aux2
            alert("O valor máximo para este campo é: ${aux2}")
            editText.setText(aux2.toString())
        }

        // Locks the blank fields at 100 and updates the label. agrochemicalsTotal is set both
        // inside setEnableAgrochemicals and on the line below.
        setEnableAgrochemicals(total)
        findViewById<TextView>(R.id.totalAgrochemicals).text = total.toString()
        agrochemicalsTotal = total
    }

    /**
     * Each click flips profile.headquarter.isClimatized and swaps the button's left drawable
     * between the radio-on and radio-off images to match. The !! on isClimatized throws if the
     * flag is null, so the profile must arrive with it set.
     */
    fun others() {
        findViewById<Button>(R.id.isClimatizedButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(profile.headquarter?.isClimatized!!){
                    // The drawable is placed on the left at its intrinsic size, and the top, right
                    // and bottom slots are cleared.
                    val  drawable = ContextCompat.getDrawable(this@MyProfileRegisterResselerNewStep2Acitivty, R.drawable.radio_radio_off);
                    findViewById<Button>(R.id.isClimatizedButton).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    profile.headquarter?.isClimatized = false
                }else{
                    val  drawable = ContextCompat.getDrawable(this@MyProfileRegisterResselerNewStep2Acitivty, R.drawable.radio_radio_on);
                    findViewById<Button>(R.id.isClimatizedButton).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    profile.headquarter?.isClimatized = true
                }
            }
        })
    }
}
