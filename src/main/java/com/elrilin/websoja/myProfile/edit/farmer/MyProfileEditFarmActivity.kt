/*
 * Provides the screen for adding a new farm or editing an existing one. Its form lives in a
 * RecyclerView whose adapter reports each field change back through the listener methods below,
 * which write straight into the shared farm object. onCreate builds six default cultures and then
 * calls data(), which picks edit or add mode depending on whether the intent carries a FARM extra.
 * The save menu item runs save(), which validates farm and posts it with API.FarmSave, returning
 * the farm JSON to the caller with RESULT_OK.
 */
package com.elrilin.websoja.myprofile.edit.farmer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.CultureInfo
import com.elrilin.websoja.models.Farm
import com.elrilin.websoja.myprofile.details.farmer.MyProfileDetailsFarmActivity
import com.elrilin.websoja.myprofile.register.farmer.adapters.MyProfileRegisterFarmerNewStep4Adapter
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.isValidEmail
import kotlinx.android.synthetic.main.activity_my_profile_edit_farm.*

class MyProfileEditFarmActivity : BaseActivity(), MyProfileRegisterFarmerNewStep4Adapter.Listener {

    // FARM is the intent extra key; data() looks for a parcelable Farm under it to decide between
    // edit and add mode.
    companion object {
        var FARM = "FARM"
    }

    private  var neighborhoodBlank: Boolean = true
    private var numberBlank: Boolean = true
    private  var addressBlank: Boolean = true
    private  var zipBlank: Boolean=true
    private var isZipBlank = true

    private lateinit var myAdapter: MyProfileRegisterFarmerNewStep4Adapter
    private var list = ArrayList<String>()
    // Single model shared by every listener callback and by save(); the adapter also receives this
    // same reference in data().
    private var farm = Farm()
    // Default cultures filled in onCreate; only add mode uses them as the farm's culture list.
    var cultures = mutableListOf<CultureInfo>()
    // Holds the farm's culture entry whose id matches the Soja id; data() and save() both refresh
    // it by scanning cultureInfo.
    var soja = CultureInfo()




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_farm)

        // The call order sets the row order, and Soja is the only default marked required.
        addCulture("Soja", "5c582c8e17858915a40752cd", true)
        addCulture("Milho Verão", "5c59d321c77ce71a54651ab5", false)
        addCulture("Milho Safrinha", "5c59d339c77ce71a54651ab6", false)
        addCulture("Sorgo", "5c59d341c77ce71a54651ab8", false)
        addCulture("Área de Pasto", "5cc34df08baf35ae82894f5b", false)
        addCulture("Outros", "5cc34df08baf35ae82894f5d", false)

        // Must run after the defaults are added, because add mode copies cultures into the farm.
        data()

    }
    fun data() {


        if(intent.hasExtra(FARM)) {
            farm = intent.getParcelableExtra(FARM)!!
            this.supportActionBar?.title = "Editar dados da fazenda"
            // The adapter list starts with one FORM row and then gets one CULTURE row per culture,
            // so three cultures give four rows.
            list.add("FORM")
            for (f in farm.cultureInfo) {
                if (f.cultureId == "5c582c8e17858915a40752cd")
                    soja = f
                list.add("CULTURE")
            }

            // Whatever flags the incoming farm carries, the Soja entry is forced to required and
            // every other culture to optional.
            for (ci in farm.cultureInfo){
                if(ci.cultureId == "5c582c8e17858915a40752cd"){
                    ci.required = true
                }
                else{
                    ci.required = false
                }
            }

            // The mode string passed here is "edit", while add mode passes "add".
            myAdapter  = MyProfileRegisterFarmerNewStep4Adapter(this, this, list, farm, "edit", false)
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)


            recyclerView.adapter = myAdapter
        }else{
            farm = Farm()
            this.supportActionBar?.title = "Adicionar fazenda"
            list.add("FORM")

             farm.cultureInfo = cultures

            for (f in farm.cultureInfo) {
                if (f.cultureId == "5c582c8e17858915a40752cd")
                    soja = f
                list.add("CULTURE")
            }
            myAdapter  = MyProfileRegisterFarmerNewStep4Adapter(this, this, list, farm, "add", false)
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)


            recyclerView.adapter = myAdapter
            // Only add mode calls notifyDataSetChanged after attaching the adapter.
            myAdapter.notifyDataSetChanged()
        }
    }
    fun save() {

        for (f in farm.cultureInfo) {
            if (f.cultureId == "5c582c8e17858915a40752cd")
                soja = f

        }
        // Checks run in this order and stop at the first failure, so the user sees one alert at a
        // time.
        if(farm.name.length == 0) {
            alert("Nome em branco.")
            return
        }
        if(farm.number!!.length == 0) {
            alert("Numero em branco.")
            return
        }
        // cepTextInput stores an empty cep for an invalid zip, so an invalid zip stops here with
        // this message.
        if(farm.cep.length == 0) {
            alert("CEP inválido.")
            return
        }
        if(farm.street!!.length == 0) {
            alert("Endereco em branco.")
            return
        }
        if(farm.district.length == 0) {
            alert("Bairro em branco.")
            return
        }
        if(farm.state.length == 0) {
            alert("Estado em branco.")
            return
        }

        if(farm.city.length == 0) {
            alert("Cidade em branco.")
            return
        }
        // Phone is required (the form marks it "Campo obrigatório"); only a null phone skips the
        // check, and an empty or short one fails it.
        val phone = farm.phone
        if(phone != null) {
            // The phone is unmasked before its length is compared with the minimum.
            if(unmask(phone).length < ContantsUtils.minPhoneLenght){
                alert("Campo telefone inválido")
                return
            }
        }
        // The cep length must equal minCepLenght exactly; a longer value fails just as a shorter
        // one does.
        if(farm.cep.length != ContantsUtils.minCepLenght){
            alert("CEP inválido")
            return
        }
        if(!farm.email?.isValidEmail()!!){
            alert("E-mail inválido")
            return
        }
        if (farm.street!!.isBlank()) { alert("Endereço não pode ficar em branco."); return }
        if (farm.inscription!!.isBlank()) { alert("Inscrição estadual não pode ficar em branco."); return }
        // The progress dialog stays up until one of the two callbacks below hides it.
        showProgressDialog()
        API.FarmSave(this, farm.gson(), Response.Listener { farmR: ReturnMega? ->
            //Get data from farm
            val returnIntent = Intent()
            // The result carries the locally edited farm, serialized with gson(), under the
            // details screen's FARM key.
            returnIntent.putExtra(MyProfileDetailsFarmActivity.FARM, farm.gson())
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            this.hideProgressDialog()
        }, Response.ErrorListener {
            alert(it.message ?: "Erro de conexão.")
        this.hideProgressDialog()
        })

    }

    // position indexes farm.cultureInfo directly, and both the culture id and its display name are
    // replaced.
    override fun cultureTextChange(id: String, text: String, position: Int) {
        farm.cultureInfo[position].cultureId = id
        farm.cultureInfo[position].name = text

    }

    override fun cultureValueChange(value: String, position: Int) {
        Log.i("value", value)
        // The hectare text is unmasked and then parsed as a Double.
        farm.cultureInfo[position].ha = unmask(value).toDouble()
    }



    override fun addCulture() {

    }

    fun addCulture(string: String, id: String, required: Boolean) {
        cultures.add(
            CultureInfo(
                name = string,
                ha = 0.0,
                cultureId = id,
                required = required
            )
        )
        // During onCreate no adapter has been set yet, so the safe call skips the notify until
        // data() attaches one.
        recyclerView.adapter?.notifyDataSetChanged()
    }



    override fun farmRegisterTextInput(value: String) {
        farm.name = value
    }

    override fun phoneTextInput(value: String) {
        farm.phone = value
    }

    override fun emailTextInput(value: String) {
        farm.email = value
    }


    override fun cepTextInput(value: String, zipValid: Boolean) {

            // An invalid zip is stored as an empty cep, which the empty-cep check in save() then
            // rejects.
            farm.cep = if(zipValid) value else ""

    }

    override fun addressTextInput(value: String) {
        farm.street = value
    }

    override fun numberTextInput(value: String) {
        farm.number = value
    }


    override fun complementTextInput(value: String) {
        farm.complement = value
    }

    override fun neighborhoodTextInput(value: String) {
        farm.district = value
    }

    override fun stateTextInput(value: String) {
        farm.state = value

    }

    override fun cityTextInput(value: String) {
        farm.city = value
    }

    override fun embrapaTextInput(value: String) {
        farm.microregion = value
    }

    // Text that cannot be parsed after unmasking sets the altitude to 0.0 instead of throwing.
    override fun averageHeightTextInput(value: String, isHeightValid: Boolean) {
        try {
            farm.altitude = unmask(value).toDouble()
        } catch (e: Exception) {
            farm.altitude = 0.0

            Log.d("websoja", "")
        }
    }

    override fun logisticTextTextInput(value: String) {
        farm.logistic = value
    }

    override fun deliveryRestrictionsTextInput(value: String) {
        farm.restrictions = value
    }

    override fun IETextInput(value: String) {
        farm.inscription = value
    }

    override fun isAValidZipCode(value: Boolean) {
        zipBlank = value
    }

    override fun isAddressBlank(value: Boolean) {
        addressBlank = value
    }

    override fun IsNumberBlank(value: Boolean) {
        numberBlank = value
    }

    override fun isNeighborhoodBlank(value: Boolean) {
        neighborhoodBlank = value
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    // action_save from the survey menu triggers validation and saving; every other item goes to
    // the superclass.
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_save -> {
            save()
            true
        }


        else -> super.onOptionsItemSelected(item)
    }
}
