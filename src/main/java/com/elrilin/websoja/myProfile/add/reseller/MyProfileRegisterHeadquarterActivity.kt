/*
 * Edits one Headquarter, either empty or pre-filled from the intent, and sends it through
 * API.HeadquarterSave from the save menu action. onCreate fills the form before it attaches the
 * masks and text watchers, so the filled values never pass through the watchers. Each percentage
 * watcher writes its value into the soy, corn or agrochemicals part of headquarter and then calls
 * its group's total method, which caps the edited field, turns the group's fields on or off and
 * caches the sum. save checks the form against those cached sums, copies address and sells into
 * headquarter and closes the activity once the call succeeds.
 */
package com.elrilin.websoja.myprofile.add.reseller

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Headquarter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ValidationUtils
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener
import org.joda.time.DateTime

class MyProfileRegisterHeadquarterActivity : BaseActivity() {
    /**
     * Starts true and is read only in save, where false blocks saving with the zip-code-not-found
     * alert. It is public, so code outside this class can change it.
     */
    var fetchedAValidCep: Boolean = true
    /**
     * The single model the screen edits. In edit mode it is replaced by the parceled object from
     * the intent. The percentage watchers write into its soy, corn and agrochemicals parts as the
     * user types, and save adds the address and sells values before it serializes the model with
     * gson.
     */
    var headquarter: Headquarter = Headquarter()
    /**
     * Cached group totals, written only at the end of soyTotal, cornTotal and agrochemicalsTotal.
     * save reads these caches instead of summing again, so they reflect the last time a total
     * method ran. All three start at 0, which is what they hold in add mode until the user types.
     */
    private var soyTotalSum = 0
    private var contTotalSum = 0
    private var agroTotalSum = 0
    /**
     * Filled from headquarter in fillForm. Note that save checks headquarter.state and
     * headquarter.city, not these fields.
     */
    var city = ""
    var state = ""
    private var isUpdate = false
    /**
     * Set through ValidationUtils.isFieldBlank callbacks inside save and read right after them.
     * Each save call overwrites them.
     */
    private var isNumberBlank = false
    private var isAdressBlank = false
    private var isNeighborhoodBlank = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_headquarter)
        supportActionBar?.title = "Adicionar Filial"

        // Edit mode: the intent carries an existing record under "objFilial". Without that extra
        // the default empty Headquarter is kept and the title stays as the add title.
        if (intent.hasExtra("objFilial")) {
            supportActionBar?.title = "Editar Filial"
            headquarter = intent.getParcelableExtra<Headquarter>("objFilial") as Headquarter
            // fillForm calls hideProgressDialog as its last step, so the dialog shown here covers
            // only the filling.
            showProgressDialog()
            isUpdate = true
            fillForm()
        }

        // Shows a season label as the current year, a slash and the next year, so year Y shows as
        // "Y/Y+1".
        val now = DateTime.now()
        val nextYear: Int = now.year + 1
        findViewById<TextView>(R.id.textView103).text = now.year.toString() + "/" + nextYear

        // Runs after fillForm, so in edit mode city already holds the stored city.
        states(city)


        // The CEP text is set by fillForm before this mask listener is attached. A stored CEP
        // therefore appears exactly as stored and is not reformatted by the mask.
        val CEPTextInput = findViewById<TextInputLayout>(R.id.CEPTextInput).editText

        CEPTextInput?.addTextChangedListener(
                MaskUtil
                        .insert(
                                getString(R.string.cep_mask),
                                findViewById<TextInputLayout>(R.id.CEPTextInput).editText))


        // The focus listener receives this activity, so it can reach the activity's public members
        // such as fetchedAValidCep, city and state.
        findViewById<TextInputLayout>(R.id.CEPTextInput)
                .editText
                ?.onFocusChangeListener = HqFocusListener(this)


        val listener2 = HqMaskListener()
        val sellsMask = ReversedMaskTextChangedListener("[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]", findViewById<EditText>(R.id.sellsTextInput), listener2)
        findViewById<EditText>(R.id.sellsTextInput).addTextChangedListener(sellsMask)


        // These register the text watchers and the climatization click handler. They must run
        // after fillForm: otherwise every setText in fillForm would fire a watcher and rerun a
        // total method halfway through filling.
        soy()
        corn()
        agrochemicals()
        others()
    }

    /**
     * Copies headquarter into the views. No watchers exist yet when this runs, so the model is not
     * rewritten from the text it sets. For that reason it calls the three total methods itself at
     * the end, to update the totals, the enabled states and the cached sums.
     */
    fun fillForm() {

        Log.i("filial", headquarter.toString())
        // city must be set here, before onCreate calls states(city), so the stored city reaches
        // the state listener.
        city = headquarter.city.toString()
        state = headquarter.state.toString()

        // Each address field is set only when its EditText exists. The value is taken from
        // headquarter as it is, with no formatting.
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText.apply {
            (headquarter.cep).also { this?.setText(it) }
        }

        findViewById<TextInputLayout>(R.id.addressTextInput).editText.apply {
            (headquarter.street).also { this?.setText(it) }

        }

        findViewById<TextInputLayout>(R.id.numberTextInput).editText.apply {
            (headquarter.number).also { this?.setText(it) }

        }

        findViewById<TextInputLayout>(R.id.complementTextInput).editText.apply {
            (headquarter.complement).also { this?.setText(it) }

        }

        findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText.apply {
            (headquarter.district).also { this?.setText(it) }
        }
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.clearFocus()

        // A share equal to 0 is left out, so its field stays empty instead of showing "0". For
        // example, a stored share of 0 leaves the field blank and a stored 40 shows "40". The same
        // test repeats for every soy, corn and agrochemical share below.
        val soyMonsoy = headquarter.soy?.monsoy.toString()
        if (!soyMonsoy.isEmpty() && soyMonsoy != "0") {
            findViewById<EditText>(R.id.monsoyEditText).setText(soyMonsoy)
        }
        val soyBrasmax = headquarter.soy?.brasmax.toString()
        if (!soyBrasmax.isEmpty() && soyBrasmax != "0") {
            findViewById<EditText>(R.id.brasmaxEditText).setText(soyBrasmax)
        }
        val soyNidera = headquarter.soy?.nidera.toString()
        if (!soyNidera.isEmpty() && soyNidera != "0") {
            findViewById<EditText>(R.id.nideraSoyEditText).setText(soyNidera)
        }
        val soyTmg = headquarter.soy?.tmg.toString()
        if (!soyTmg.isEmpty() && soyTmg != "0") {
            findViewById<EditText>(R.id.tmgEditText).setText(soyTmg)
        }
        val soyEmbrapa = headquarter.soy?.embrapa.toString()
        if (!soyEmbrapa.isEmpty() && soyEmbrapa != "0") {
            findViewById<EditText>(R.id.embrapaEditText).setText(soyEmbrapa)
        }
        val soyTech = headquarter.soy?.getSoyTech().toString()
        if (!soyTech.isEmpty() && soyTech != "0") {
            findViewById<EditText>(R.id.soytechEditText).setText(soyTech)
        }
        val soyCoodetec = headquarter.soy?.coodetec.toString()
        if (!soyCoodetec.isEmpty() && soyCoodetec != "0") {
            findViewById<EditText>(R.id.coodetecEditText).setText(soyCoodetec)
        }
        val soyEtc = headquarter.soy?.etc.toString()
        if (!soyEtc.isEmpty() && soyEtc != "0") {
            findViewById<EditText>(R.id.ectSoyEditText).setText(soyEtc)
        }

        val cornDekalb = headquarter.corn?.dekalb.toString()
        if (!cornDekalb.isEmpty() && cornDekalb != "0") {
            findViewById<EditText>(R.id.dekalbEditText).setText(cornDekalb)
        }
        val cornPioneer = headquarter.corn?.pioneer.toString()
        if (!cornPioneer.isEmpty() && cornPioneer != "0") {
            findViewById<EditText>(R.id.pioneerEditText).setText(cornPioneer)
        }
        val cornSementes = headquarter.corn?.sementesAgroceres.toString()
        if (!cornSementes.isEmpty() && cornSementes != "0") {
            findViewById<EditText>(R.id.sementesAgroceresEditText).setText(cornSementes)
        }
        val cornMorgan = headquarter.corn?.morgan.toString()
        if (!cornMorgan.isEmpty() && cornMorgan != "0") {
            findViewById<EditText>(R.id.morganEditText).setText(cornMorgan)
        }
        val cornBrevant = headquarter.corn?.brevant.toString()
        if (!cornBrevant.isEmpty() && cornBrevant != "0") {
            findViewById<EditText>(R.id.brevantEditText).setText(cornBrevant)
        }
        val cornSyngenta = headquarter.corn?.syngenta.toString()
        if (!cornSyngenta.isEmpty() && cornSyngenta != "0") {
            findViewById<EditText>(R.id.syngentaCornEditText).setText(cornSyngenta)
        }
        val cornNidera = headquarter.corn?.nidera.toString()
        if (!cornNidera.isEmpty() && cornNidera != "0") {
            findViewById<EditText>(R.id.nideraCornEditText).setText(cornNidera)
        }
        val cornEtc = headquarter.corn?.etc.toString()
        if (!cornEtc.isEmpty() && cornEtc != "0") {
            findViewById<EditText>(R.id.ectCornEditText).setText(cornEtc)
        }

        val agroAdama = headquarter.agrochemicals?.adama.toString()
        if (!agroAdama.isEmpty() && agroAdama != "0") {
            findViewById<EditText>(R.id.adamaEditText).setText(agroAdama)
        }
        val agroBayer = headquarter.agrochemicals?.bayer.toString()
        if (!agroBayer.isEmpty() && agroBayer != "0") {
            findViewById<EditText>(R.id.bayerEditText).setText(agroBayer)
        }
        val agroBasf = headquarter.agrochemicals?.basf.toString()
        if (!agroBasf.isEmpty() && agroBasf != "0") {
            findViewById<EditText>(R.id.basfEditText).setText(agroBasf)
        }
        val agroSyngenta = headquarter.agrochemicals?.syngenta.toString()
        if (!agroSyngenta.isEmpty() && agroSyngenta != "0") {
            findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).setText(agroSyngenta)
        }
        val agroCorveta = headquarter.agrochemicals?.corveta.toString()
        if (!agroCorveta.isEmpty() && agroCorveta != "0") {
            findViewById<EditText>(R.id.cortevaEditText).setText(agroCorveta)
        }
        val agroFmc = headquarter.agrochemicals?.fmc.toString()
        if (!agroFmc.isEmpty() && agroFmc != "0") {
            findViewById<EditText>(R.id.FMCEditText).setText(agroFmc)
        }
        val agroIhara = headquarter.agrochemicals?.ihara.toString()
        if (!agroIhara.isEmpty() && agroIhara != "0") {
            findViewById<EditText>(R.id.iharaEditText).setText(agroIhara)
        }
        val agroUpl = headquarter.agrochemicals?.upl.toString()
        if (!agroUpl.isEmpty() && agroUpl != "0") {
            findViewById<EditText>(R.id.UPLEditText).setText(agroUpl)
        }
        val agroNufarm = headquarter.agrochemicals?.nufarm.toString()
        if (!agroNufarm.isEmpty() && agroNufarm != "0") {
            findViewById<EditText>(R.id.NufarmEditText).setText(agroNufarm)
        }

        // Sells of 0 leave the field empty. That empty field later makes save stop with the
        // blank-sells alert.
        val sells = headquarter.sells.toString()
        if (!sells.isEmpty() && sells != "0") {
            // The number is formatted with the format_milhar resource, and any commas are then
            // turned into dots. This matches the dot separators of the sells mask, so unmask can
            // later read it back in save.
            findViewById<EditText>(R.id.sellsTextInput).setText(resources.getString(R.string.format_milhar, headquarter.sells).replace(",", "."))
        }

        val isClimatized = headquarter.isClimatized

        // isClimatized must be non-null here, or the !! throws. The button icon is set to match
        // the stored flag, the same way the click handler in others does it.
        if (isClimatized!!) {

            //Mudar o icone para "on"
            val icon = ContextCompat.getDrawable(this, R.drawable.radio_radio_on);
            findViewById<Button>(R.id.isClimatizedButton).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        } else {

            //Mudar o icone para "off"
            val icon = ContextCompat.getDrawable(this, R.drawable.radio_radio_off);
            findViewById<Button>(R.id.isClimatizedButton).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }

        // The first field of each group is passed only because the total methods need a field to
        // cap. If the stored shares of a group add up to more than 100 and that first field is not
        // blank, the cap rewrites that field.
        soyTotal(findViewById(R.id.monsoyEditText))
        cornTotal(findViewById(R.id.dekalbEditText))
        agrochemicalsTotal(findViewById(R.id.adamaEditText))
        hideProgressDialog()
    }

    /**
     * Runs the checks in a fixed order. The first one that fails shows an alert and returns, so
     * nothing is sent. Only when every check passes are the address fields and sells copied into
     * headquarter and the save request sent. The percentage shares are already in headquarter,
     * written there by the watchers.
     */
    fun save() {

        //Verifica se campo de CEP é válido
        val cepTextInput = findViewById<TextInputLayout>(R.id.CEPTextInput).editText

        if (cepTextInput?.text.toString().length == 0) {

            alert("CEP em branco.");
            return;
        }

        // Any length from 0 through 8 is rejected, so a CEP needs at least 9 characters. For
        // example, 8 characters shows "CEP inválido." and 9 characters passes this check.
        if (IntRange(0, 8).contains(findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text?.length)) {

            alert("CEP inválido.");
            return;
        }

        if (findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString().length == 0) {
            alert("Endereco em branco.");
            return;
        }

        if (findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString().length == 0) {

            alert("Bairro em branco.");
            return;
        }

        // These read headquarter itself, not the city and state fields of the activity. The values
        // must be non-null, or the !! throws. This class never writes headquarter.state or
        // headquarter.city, so these checks pass only when something else has set them.
        if (headquarter.state!!.isEmpty()) {

            alert("Estado em branco.")
            return
        }

        if (headquarter.city!!.isEmpty()) {

            alert("Cidade em branco.");
            return;
        }

        // This checks only that the masked text is empty. A zero value is handled further down,
        // after the percentage checks.
        if (findViewById<EditText>(R.id.sellsTextInput).text.toString().isEmpty()) {

            alert("Vendas em branco.")
            return
        }

        // Soy is required: any cached total below 100, including 0 for an untouched group, stops
        // the save. Totals above 100 are normally prevented by the cap in soyTotal.
        if (soyTotalSum < 100) {
            alert("Favor preencha as bandeiras de Soja até completar 100%")
            return
        }

        // Corn is optional. A total of 0, meaning the group was left empty, passes, and so does
        // 100. Anything from 1 through 99 is rejected, so 60 stops the save.
        if (1 <= contTotalSum && 99 >= contTotalSum) {

            alert("Favor preencha as bandeiras de Milho até completar 100%")
            return

        }

        // Same rule as corn: the agrochemicals group must be either empty (0) or complete (100).
        if (1 <= agroTotalSum && 99 >= agroTotalSum) {

            alert("Favor preencha as bandeiras de Agroaquímicos até completar 100%")
            return

        }




        try {
            if (unmask(findViewById<EditText>(R.id.sellsTextInput).text.toString()).let { it.length <= 0 || it.toDouble() <= 0 }) {

                alert("O campo vendas de semente de soja não pode ser 0.")
                return
            }
        } catch (ex: Exception) {
            Log.d("websoja", "error: $ex")
        }

        // The result comes back through a callback that sets the flag. The flags are read right
        // below, so these checks work only if the callback has run before isFieldBlank returns.
        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString()) {
            isNeighborhoodBlank = it
        }

        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString()) {
            isAdressBlank = it
        }

        ValidationUtils.isFieldBlank(findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString()) {
            isNumberBlank = it
        }



        if (isAdressBlank) {

            alert("Endereco em branco.");
            return;
        }

        // Placed after the blank checks, so an address that is blank by isFieldBlank is reported
        // before a CEP that was not found.
        if (!fetchedAValidCep) {

            alert(getString(R.string.zip_code_not_found));
            return;
        }

        if (this.isNeighborhoodBlank) {

            alert("Bairro em branco.");
            return;
        }
        // The number field is checked only here. No length check like the one on CEP applies to
        // it.
        if (this.isNumberBlank) {

            alert("Número em branco.");
            return;
        }

        // The optional complement is copied along with the required fields. Every value is stored
        // as the current text of its view.
        headquarter.cep = findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString();
        headquarter.street = findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString();
        headquarter.number = findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString();
        headquarter.complement = findViewById<TextInputLayout>(R.id.complementTextInput).editText?.text.toString();
        headquarter.district = findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString();

        //Sells
        if (findViewById<EditText>(R.id.sellsTextInput).text.length > 0) {

            // Overwrites sells only when the field has text. The earlier checks have already
            // rejected an empty sells field.
            headquarter.sells = unmask(findViewById<EditText>(R.id.sellsTextInput).text.toString()).toDouble()
        }


        Log.i("teste", headquarter.toString())
        // The progress dialog stays up until one of the two callbacks hides it.
        showProgressDialog()
        // The request body is headquarter serialized by gson. On success the dialog is hidden and
        // the activity finishes. On error the activity stays open with the form intact, so the
        // user can try to save again.
        API.HeadquarterSave(this,
                headquarter.gson(),
                Response.Listener<ReturnMega> { response ->


                    hideProgressDialog()
                    finish()
                },
                Response.ErrorListener { error ->


                    error.message?.let {
                        // An alert is shown only when the error carries a message. A Volley error
                        // with no message just hides the dialog and shows nothing.
                        alert(it);
                    }


                    hideProgressDialog()

                })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // The survey menu provides the action_save item that starts save.
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            // Returns true after calling save, whether save stopped at a check or sent the
            // request.
            R.id.action_save -> {

                save()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Attaches one watcher to each of the eight soy fields. Each watcher copies the new text into
     * the matching soy property of headquarter, using 0 when the field is empty, and then calls
     * soyTotal with its own field so the cap applies to the field just edited. The text is read
     * with toLong, so it must hold only digits.
     */
    fun soy() {

        findViewById<EditText>(R.id.monsoyEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // An empty field counts as 0 and is never parsed. This keeps clearing a field from
                // throwing and still updates the total.
                if (s.length > 0) {
                    headquarter.soy?.monsoy = s.toString().toLong()
                } else {
                    headquarter.soy?.monsoy = 0
                }
                soyTotal(findViewById(R.id.monsoyEditText))
            }
        })
        findViewById<EditText>(R.id.brasmaxEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.soy?.brasmax = s.toString().toLong()
                } else {
                    headquarter.soy?.brasmax = 0
                }

                soyTotal(findViewById(R.id.brasmaxEditText))
            }
        })
        findViewById<EditText>(R.id.nideraSoyEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.soy?.nidera = s.toString().toLong()
                } else {
                    headquarter.soy?.nidera = 0
                }
                soyTotal(findViewById(R.id.nideraSoyEditText))
            }
        })
        findViewById<EditText>(R.id.tmgEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.soy?.tmg = s.toString().toLong()
                } else {
                    headquarter.soy?.tmg = 0
                }
                soyTotal(findViewById(R.id.tmgEditText))
            }
        })
        findViewById<EditText>(R.id.embrapaEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.soy?.embrapa = s.toString().toLong()
                } else {
                    headquarter.soy?.embrapa = 0
                }
                soyTotal(findViewById(R.id.embrapaEditText))
            }
        })
        findViewById<EditText>(R.id.soytechEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.soy?.setSoyTech(s.toString().toLong())
                } else {
                    headquarter.soy?.setSoyTech(0)
                }

                soyTotal(findViewById(R.id.soytechEditText))
            }
        })
        findViewById<EditText>(R.id.coodetecEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.soy?.coodetec = s.toString().toLong()
                } else {
                    headquarter.soy?.coodetec = 0
                }
                soyTotal(findViewById(R.id.coodetecEditText))
            }
        })
        findViewById<EditText>(R.id.ectSoyEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.soy?.etc = s.toString().toLong()
                } else {
                    headquarter.soy?.etc = 0
                }

                soyTotal(findViewById(R.id.ectSoyEditText))
            }
        })
    }

    /**
     * Sums all eight soy shares from headquarter, not from the views. That is how the watchers'
     * writes and the values set in fillForm both count. It then caps the passed field, updates the
     * enabled states and the total label, and caches the sum for save.
     */
    fun soyTotal(editText: EditText) {
        var total: Long = 0
        // Every soy share must be non-null, and so must soy itself, or these !! assertions throw.
        total += headquarter.soy?.monsoy!!
        total += headquarter.soy?.brasmax!!
        total += headquarter.soy?.nidera!!
        total += headquarter.soy?.tmg!!
        total += headquarter.soy?.embrapa!!
        total += headquarter.soy?.getSoyTech()!!
        total += headquarter.soy?.coodetec!!
        total += headquarter.soy?.etc!!
        // Caps the edited field so that the total does not pass 100
        if (!editText.text.isNullOrBlank()) {
            if (total > 100) {
                // Worked example: the other fields hold 70 and the user types 50 here, so the
                // total is 120. Removing this field's 50 leaves 70, so resto is 30 and the total
                // becomes 100. The user is told the maximum is 30, and the field is rewritten to
                // "30".
                total -= editText.text.toString().toInt()
                val resto = 100 - total
                total += resto
                alert("O valor máximo para este campo é: $resto")
                // Calling setText inside the watcher fires this field's watcher again. That second
                // pass stores 30 in the model in place of 50 and runs soyTotal again, where the
                // total is now 100 and the cap does not apply.
                editText.setText(resto.toString())
            }
        }
        val totalInt = total.toInt()
        setEnableSoy(totalInt)
        findViewById<TextView>(R.id.totalSoy).text = total.toString()
        // save reads this value, so it must be set after any capping.
        soyTotalSum = totalInt
    }

    /**
     * At exactly 100, empty fields are disabled so no new share can be added, while filled fields
     * stay enabled so the user can still lower them. Below 100, and above it too, all eight fields
     * are enabled again. For example, with shares of 60 and 40, only those two fields stay
     * editable.
     */
    fun setEnableSoy(total: Int) {
        if (total == 100) {
            findViewById<EditText>(R.id.monsoyEditText).isEnabled = !findViewById<EditText>(R.id.monsoyEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.brasmaxEditText).isEnabled = !findViewById<EditText>(R.id.brasmaxEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.nideraSoyEditText).isEnabled = !findViewById<EditText>(R.id.nideraSoyEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.tmgEditText).isEnabled = !findViewById<EditText>(R.id.tmgEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.embrapaEditText).isEnabled = !findViewById<EditText>(R.id.embrapaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.soytechEditText).isEnabled = !findViewById<EditText>(R.id.soytechEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.coodetecEditText).isEnabled = !findViewById<EditText>(R.id.coodetecEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.ectSoyEditText).isEnabled = !findViewById<EditText>(R.id.ectSoyEditText).text.isNullOrBlank()
        } else {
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
     * Same watcher pattern as soy, for the eight corn fields. A non-empty entry asserts that corn
     * is non-null with !!, while clearing a field uses ?. and leaves a null corn untouched.
     */
    fun corn() {
        findViewById<EditText>(R.id.dekalbEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.corn!!.dekalb = s.toString().toLong()
                } else {
                    headquarter.corn?.dekalb = 0
                }
                cornTotal(findViewById(R.id.dekalbEditText))
            }
        })
        findViewById<EditText>(R.id.pioneerEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.corn!!.pioneer = s.toString().toLong()
                } else {
                    headquarter.corn?.pioneer = 0
                }

                cornTotal(findViewById(R.id.pioneerEditText))
            }
        })
        findViewById<EditText>(R.id.sementesAgroceresEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.corn!!.sementesAgroceres = s.toString().toLong()
                } else {
                    headquarter.corn?.sementesAgroceres = 0
                }
                cornTotal(findViewById(R.id.sementesAgroceresEditText))
            }
        })
        findViewById<EditText>(R.id.morganEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.corn!!.morgan = s.toString().toLong()
                } else {
                    headquarter.corn?.morgan = 0
                }
                cornTotal(findViewById(R.id.morganEditText))
            }
        })
        findViewById<EditText>(R.id.brevantEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.corn!!.brevant = s.toString().toLong()
                } else {
                    headquarter.corn?.brevant = 0
                }

                cornTotal(findViewById(R.id.brevantEditText))
            }
        })
        findViewById<EditText>(R.id.syngentaCornEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.corn!!.syngenta = s.toString().toLong()
                } else {
                    headquarter.corn?.syngenta = 0
                }

                cornTotal(findViewById(R.id.syngentaCornEditText))
            }
        })
        findViewById<EditText>(R.id.nideraCornEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.corn!!.nidera = s.toString().toLong()
                } else {
                    headquarter.corn?.nidera = 0
                }

                cornTotal(findViewById(R.id.nideraCornEditText))
            }
        })
        findViewById<EditText>(R.id.ectCornEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.corn!!.etc = s.toString().toLong()
                } else {
                    headquarter.corn?.etc = 0
                }
                cornTotal(findViewById(R.id.ectCornEditText))
            }
        })
    }

    /**
     * Same sum-and-cap logic as soyTotal, over the eight corn shares. The result is cached in
     * contTotalSum, which save reads in its corn check.
     */
    fun cornTotal(editText: EditText) {
        var total: Long = 0
        total += headquarter.corn?.dekalb!!
        total += headquarter.corn?.pioneer!!
        total += headquarter.corn?.sementesAgroceres!!
        total += headquarter.corn?.morgan!!
        total += headquarter.corn?.brevant!!
        total += headquarter.corn?.syngenta!!
        total += headquarter.corn?.nidera!!
        total += headquarter.corn?.etc!!
        // Caps the edited field so that the total does not pass 100
        if (!editText.text.isNullOrBlank()) {
            if (total > 100) {
                // For example, the others sum to 90 and the user types 25. Taking out 25 leaves
                // 90, so resto is 10 and the field is rewritten to "10". The re-entrant watcher
                // then stores 10 in the model.
                total -= editText.text.toString().toInt()
                val resto = 100 - total
                total += resto
                alert("O valor máximo para este campo é: $resto")
                editText.setText(resto.toString())
            }
        }
        val totalInt: Int = total.toInt()
        setEnableCorn(totalInt)
        findViewById<TextView>(R.id.totalCorn).text = total.toString()
        contTotalSum = totalInt
    }

    /**
     * Same rule as setEnableSoy, over the eight corn fields: at 100 only the filled fields stay
     * enabled.
     */
    fun setEnableCorn(total: Int) {
        if (total == 100) {
            findViewById<EditText>(R.id.dekalbEditText).isEnabled = !findViewById<EditText>(R.id.dekalbEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.pioneerEditText).isEnabled = !findViewById<EditText>(R.id.pioneerEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.sementesAgroceresEditText).isEnabled = !findViewById<EditText>(R.id.sementesAgroceresEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.morganEditText).isEnabled = !findViewById<EditText>(R.id.morganEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.brevantEditText).isEnabled = !findViewById<EditText>(R.id.brevantEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.syngentaCornEditText).isEnabled = !findViewById<EditText>(R.id.syngentaCornEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.nideraCornEditText).isEnabled = !findViewById<EditText>(R.id.nideraCornEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.ectCornEditText).isEnabled = !findViewById<EditText>(R.id.ectCornEditText).text.isNullOrBlank()
        } else {
            findViewById<EditText>(R.id.dekalbEditText).isEnabled = true
            findViewById<EditText>(R.id.pioneerEditText).isEnabled = true
            findViewById<EditText>(R.id.sementesAgroceresEditText).isEnabled = true
            findViewById<EditText>(R.id.morganEditText).isEnabled = true
            findViewById<EditText>(R.id.brevantEditText).isEnabled = true
            findViewById<EditText>(R.id.syngentaCornEditText).isEnabled = true
            findViewById<EditText>(R.id.nideraCornEditText).isEnabled = true
            findViewById<EditText>(R.id.ectCornEditText).isEnabled = true
        }
    }

    /**
     * Same watcher pattern as soy, for the nine agrochemical fields. Each one writes its value
     * into headquarter.agrochemicals and calls agrochemicalsTotal with its own field.
     */
    fun agrochemicals() {
        findViewById<EditText>(R.id.adamaEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.agrochemicals?.adama = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.adama = 0
                }
                agrochemicalsTotal(findViewById(R.id.adamaEditText))
            }
        })
        findViewById<EditText>(R.id.bayerEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.bayer = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.bayer = 0
                }

                agrochemicalsTotal(findViewById(R.id.bayerEditText))
            }
        })
        findViewById<EditText>(R.id.basfEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.basf = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.basf = 0
                }
                agrochemicalsTotal(findViewById(R.id.basfEditText))
            }
        })
        findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.syngenta = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.syngenta = 0
                }

                agrochemicalsTotal(findViewById(R.id.syngentaAgrochemicalsEditText))
            }
        })
        findViewById<EditText>(R.id.cortevaEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.corveta = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.corveta = 0
                }

                agrochemicalsTotal(findViewById(R.id.cortevaEditText))
            }
        })
        findViewById<EditText>(R.id.FMCEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.fmc = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.fmc = 0
                }

                agrochemicalsTotal(findViewById(R.id.FMCEditText))
            }
        })
        findViewById<EditText>(R.id.iharaEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.ihara = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.ihara = 0
                }
                agrochemicalsTotal(findViewById(R.id.iharaEditText))
            }
        })
        findViewById<EditText>(R.id.UPLEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    headquarter.agrochemicals?.upl = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.upl = 0
                }

                agrochemicalsTotal(findViewById(R.id.UPLEditText))
            }
        })
        findViewById<EditText>(R.id.NufarmEditText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.length > 0) {
                    headquarter.agrochemicals?.nufarm = s.toString().toLong()
                } else {
                    headquarter.agrochemicals?.nufarm = 0
                }

                agrochemicalsTotal(findViewById(R.id.NufarmEditText))
            }
        })
    }

    /**
     * Same sum-and-cap logic as soyTotal, but over nine shares. Every share and agrochemicals
     * itself must be non-null for the !! assertions. The sum is cached in agroTotalSum.
     */
    fun agrochemicalsTotal(editText: EditText) {
        var total: Long = 0
        total += headquarter.agrochemicals?.adama!!
        total += headquarter.agrochemicals?.bayer!!
        total += headquarter.agrochemicals?.basf!!
        total += headquarter.agrochemicals?.syngenta!!
        total += headquarter.agrochemicals?.corveta!!
        total += headquarter.agrochemicals?.fmc!!
        total += headquarter.agrochemicals?.ihara!!
        total += headquarter.agrochemicals?.upl!!
        total += headquarter.agrochemicals?.nufarm!!
        // Caps the edited field so that the total does not pass 100
        if (!editText.text.isNullOrBlank()) {
            if (total > 100) {
                // For example, the other eight fields sum to 100 and the user types 5. Taking out
                // 5 leaves 100, so resto is 0, the alert reports a maximum of 0 and the field is
                // rewritten to "0".
                total -= editText.text.toString().toInt()
                val resto = 100 - total
                total += resto
                alert("O valor máximo para este campo é: $resto")
                editText.setText(resto.toString())
            }
        }
        val totalInt = total.toInt()
        setEnableAgro(totalInt)
        findViewById<TextView>(R.id.totalAgrochemicals).text = total.toString()
        agroTotalSum = totalInt
    }

    /**
     * Same rule as the other groups, over the nine agrochemical fields. At exactly 100 only the
     * filled fields remain editable.
     */
    fun setEnableAgro(total: Int) {
        if (total == 100) {
            findViewById<EditText>(R.id.adamaEditText).isEnabled = !findViewById<EditText>(R.id.adamaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.bayerEditText).isEnabled = !findViewById<EditText>(R.id.bayerEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.basfEditText).isEnabled = !findViewById<EditText>(R.id.basfEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).isEnabled = !findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.cortevaEditText).isEnabled = !findViewById<EditText>(R.id.cortevaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.FMCEditText).isEnabled = !findViewById<EditText>(R.id.FMCEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.iharaEditText).isEnabled = !findViewById<EditText>(R.id.iharaEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.UPLEditText).isEnabled = !findViewById<EditText>(R.id.UPLEditText).text.isNullOrBlank()
            findViewById<EditText>(R.id.NufarmEditText).isEnabled = !findViewById<EditText>(R.id.NufarmEditText).text.isNullOrBlank()

        } else {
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
    }

    /**
     * The climatization button works as a toggle. Each click flips headquarter.isClimatized and
     * swaps the icon to match. save does not read the button; it sends whatever value the model
     * holds.
     */
    fun others() {
        findViewById<Button>(R.id.isClimatizedButton).setOnClickListener {

            val isClimatized = headquarter.isClimatized

            // Like fillForm, this requires a non-null flag. The first click on a new record
            // therefore depends on Headquarter giving isClimatized a value.
            if (isClimatized!!) {
                //Mudar o icone para "off"
                val icon = ContextCompat.getDrawable(this, R.drawable.radio_radio_off)
                findViewById<Button>(R.id.isClimatizedButton).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                headquarter.isClimatized = false
            } else {
                //Mudar o icone para "on"
                val icon = ContextCompat.getDrawable(this, R.drawable.radio_radio_on)
                findViewById<Button>(R.id.isClimatizedButton).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                headquarter.isClimatized = true
            }
        }
    }

    /**
     * Requests the state list with the user's token. The default null means no city is
     * preselected; onCreate passes the stored city in edit mode, or an empty string in add mode.
     */
    fun states(cityName: String? = null) {
        // HqStatesResponse receives this activity and the city name. It is the path by which the
        // stored city can reach the later city lookup.
        API.CityListState(this.getToken(), this,
                HqStatesResponse(this, cityName),
                Response.ErrorListener {


                    // Hides the progress dialog on failure. In edit mode this is the dialog shown
                    // in onCreate, in case fillForm has not already hidden it.
                    hideProgressDialog()
                    it.message?.let {
                        alert(it);
                    }

                })


    }


    /**
     * Loads the cities of the given state.
     */
    fun cities(state: String, cityName: String?) {
        // Requests the cities of the given state with the user's token. HqCitiesResponse receives
        // this activity and the city name to match against the returned list.
        API.CityStateId(this.getToken(), this, state,
                HqCitiesResponse(this, cityName),
                Response.ErrorListener {

                    // On error the dialog is hidden, and the error message, when there is one, is
                    // shown in an alert. The form stays as it is.
                    hideProgressDialog()
                    it.message?.let { message ->
                        alert(message)
                    }
                })
    }
}
