/*
 * Shows a farm registration form as a RecyclerView whose rows come from a list of tags: "FORM"
 * rows become the main form, "CULTURE" rows become one crop-area entry each, and "ADD" rows become
 * a button. Every text field of the form row forwards its current text to the host through
 * Listener, so the host holds the form state and the adapter keeps none of its own. A complete CEP
 * starts an address lookup through API, and the result fills the street and neighborhood fields
 * and is passed on as state and city. CULTURE rows read farm.cultureInfo at index position - 1, so
 * they assume exactly one row before the first culture. The form holder reports picks back to this
 * adapter, which forwards them as state, micro-region and city.
 */
package com.elrilin.websoja.myprofile.register.farmer.adapters

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Farm
import com.elrilin.websoja.models.ReturnZipCode
import com.elrilin.websoja.myprofile.register.farmer.holders.RegisterFarmCultureAddViewHolder
import com.elrilin.websoja.myprofile.register.farmer.holders.RegisterFarmCultureFormViewHolder
import com.elrilin.websoja.myprofile.register.farmer.holders.RegisterFarmFormViewHolder
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

/**
 * The data tags decide the row count and each row's kind. The farm may be null, but CULTURE rows
 * and liveInTheFarm set to true both dereference it with !!. The type string is only compared to
 * "add" and "edit".
 */
class MyProfileRegisterFarmerNewStep4Adapter(val context: BaseActivity, val listener: Listener, val data:List<String>, val farm: Farm?, val type:String, val liveInTheFarm: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RegisterFarmFormViewHolder.Listener {

    /**
     * Implemented by the host, which receives each field's text as it changes. The callbacks that
     * take a Boolean also carry whether the value is usable.
     */
    interface Listener{
        fun farmRegisterTextInput(value: String)
        fun phoneTextInput(value: String)
        fun emailTextInput(value: String)
        fun stateTextInput(value: String)
        fun cepTextInput(value: String, zipValid: Boolean)
        fun addressTextInput(value: String)
        fun numberTextInput(value: String)
        fun complementTextInput(value: String)
        fun neighborhoodTextInput(value: String)
        fun embrapaTextInput(value: String)
        fun cityTextInput(value: String)
        fun averageHeightTextInput(value: String, isHeightValid: Boolean)
        fun logisticTextTextInput(value: String)
        fun deliveryRestrictionsTextInput(value: String)
        fun IETextInput(value: String)
        fun cultureTextChange(id:String, text:String, position: Int)
        /**
         * Receives the culture's digits without the dots, and its index in farm.cultureInfo, which
         * is the adapter position minus one.
         */
        fun cultureValueChange(value:String, position: Int)
        fun addCulture()


        fun isAValidZipCode(value: Boolean)
        fun isAddressBlank(value: Boolean)
        fun isNeighborhoodBlank(value: Boolean)
        fun IsNumberBlank(value: Boolean)
    }

    /**
     * These are the view type ids that getItemViewType maps the data tags to.
     */
    private val FORM = 1
    private val CULTURE = 2
    private val ADD = 3
    /**
     * Any id other than FORM or CULTURE gets the add-button layout. This includes the default type
     * that getItemViewType returns for an unknown tag.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FORM){
            // Passes this adapter as the holder's listener so that state, micro-region and city
            // picks come back through onSelectedState, onSelectedMicroRegion and onSelectedCity.
            return RegisterFarmFormViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_register_farmer_form, parent, false), this)
        } else if (viewType == CULTURE){
            return RegisterFarmCultureFormViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_register_farmer_culture_form, parent, false))
        } else if (viewType == ADD){
            return RegisterFarmCultureAddViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_register_farmer_culture_button_add, parent, false))
        }else{
            return RegisterFarmCultureAddViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_register_farmer_culture_button_add, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch is chosen from the data tag again rather than from the holder's class, so the
        // tag and the holder created for it must agree.
        val viewType = getItemViewType(position)
        if (viewType == FORM) {
            val viewHolderForm = holder as RegisterFarmFormViewHolder
            // A holder keeps its texts and watchers when it is bound again, so only its first bind
            // fills it and adds them.
            if (viewHolderForm.bound) return
            viewHolderForm.bound = true

            // The saved farm is written into the fields before any watcher below is attached, so
            // this prefill sends nothing to the listener and does not start a CEP lookup.
            farm?. let{ farm ->

                    viewHolderForm.farmRegisterTextInput.editText?.setText(farm.name)
                    viewHolderForm.phoneTextInput.editText?.setText(farm.phone)
                    viewHolderForm.emailTextInput.editText?.setText(farm.email)
                    viewHolderForm.cepTextInput.editText?.setText(farm.cep)
                    viewHolderForm.addressTextInput.editText?.setText(farm.street)
                    viewHolderForm.numberTextInput.editText?.setText(farm.number)
                    viewHolderForm.complementTextInput.editText?.setText(farm.complement)
                    viewHolderForm.neighborhoodTextInput.editText?.setText(farm.district)
                    // toInt drops the fraction, so an altitude of 812.7 shows as "812".
                    viewHolderForm.averageHeightTextInput.editText?.setText(farm.altitude.toInt().toString())
                    viewHolderForm.logisticTextTextInput.editText?.setText(farm.logistic)
                    viewHolderForm.deliveryRestrictionsTextInput.editText?.setText(farm.restrictions)
                    viewHolderForm.IETextInput.editText?.setText(farm.inscription)
                    viewHolderForm.states(context, farm.state, farm.city)


            }

            // When liveInTheFarm is true, farm must be non-null, or the !! throws. These four
            // fields get the farm's address values again after the prefill above.
            if(liveInTheFarm){
                viewHolderForm.cepTextInput.editText?.setText(farm!!.cep)
                viewHolderForm.addressTextInput.editText?.setText(farm!!.street)
                viewHolderForm.numberTextInput.editText?.setText(farm!!.number)
                viewHolderForm.complementTextInput.editText?.setText(farm!!.complement)

            }

            viewHolderForm.farmRegisterTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.farmRegisterTextInput(s.toString())
                }
            })

            // The mask watcher is attached before the forwarding watcher. The host receives the
            // phone with the mask characters removed by MaskUtil.unmask.
            viewHolderForm.phoneTextInput.editText?.addTextChangedListener(MaskUtil.insertPhoneMask(viewHolderForm.phoneTextInput.editText))
            viewHolderForm.phoneTextInput.setHint("Telefone (Campo obrigatório)")
            viewHolderForm.phoneTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.phoneTextInput(MaskUtil.unmask(s.toString()))
                }
            })

            viewHolderForm.emailTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.emailTextInput(s.toString())
                }
            })
            viewHolderForm.emailTextInput.isEnabled = true


            // The length check below runs on the masked text, while the lookup is sent the
            // unmasked digits.
            viewHolderForm.cepTextInput.editText?.addTextChangedListener(MaskUtil.insert("#####-###",viewHolderForm.cepTextInput.editText))
            viewHolderForm.cepTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){

                // A complete CEP triggers the address lookup
                if (s.toString().length == ContantsUtils.minCepLenght) {

                    viewHolderForm.progressBar.visibility = View.VISIBLE
                    // On success, setting the street and neighborhood texts fires those fields'
                    // own watchers, which are attached later in this same bind and so are in place
                    // when the response arrives. The host therefore also gets addressTextInput and
                    // neighborhoodTextInput from them.
                    API.CityInfoFromZipCode(context,  MaskUtil.unmask(s.toString()),
                        Response.Listener { response: ReturnZipCode ->
                            viewHolderForm.addressTextInput.editText?.setText(response.data?.streetAdrress)
                            viewHolderForm.neighborhoodTextInput.editText?.setText(response.data?.neighborhood)
                            viewHolderForm.progressBar.visibility = View.GONE

                            // s is read when the response arrives, so this reports the field's
                            // text at that moment in its masked form.
                            listener.cepTextInput(s.toString(), true)
                            // The !! calls throw if the response has no neighborhood, state name
                            // or city name.
                            listener.neighborhoodTextInput(response.data?.neighborhood!!)
                            listener.stateTextInput(response.data.stateName!!)
                            listener.cityTextInput(response.data.cityName!!)

                            viewHolderForm.states(context, response.data.stateName, response.data.cityName)
                            viewHolderForm.progressBar.visibility = View.GONE


                        }, Response.ErrorListener { e ->
                                viewHolderForm.progressBar.visibility = View.GONE
                                // On a failed lookup the host is told the CEP is invalid with an
                                // empty value, and the error message is also shown through
                                // context.alert.
                                Toast.makeText(context, "Cep não encontrado", Toast.LENGTH_SHORT).show()
                                listener.cepTextInput("", false)
                                context.alert(e.message!!)
                        }
                    )
                }else{
                    // Any length other than a complete CEP reports an empty, invalid CEP. For
                    // example, the partial "12345-6" clears the host's CEP until the last digit is
                    // typed.
                    listener.cepTextInput("", false)
                }
                }
            })
            viewHolderForm.addressTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.addressTextInput(s.toString())
                }
            })
            viewHolderForm.numberTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.numberTextInput(s.toString())
                }
            })
            viewHolderForm.complementTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.complementTextInput(s.toString())
                }
            })
            viewHolderForm.neighborhoodTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.neighborhoodTextInput(s.toString())
                }
            })
            viewHolderForm.averageHeightTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    // isNotBlank treats whitespace-only text as missing, so "  " is reported with
                    // false.
                    if (s.isNotBlank()){
                        listener.averageHeightTextInput(s.toString(), true)
                    }else{
                        listener.averageHeightTextInput(s.toString(), false)
                    }
                }
            })
            viewHolderForm.logisticTextTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.logisticTextTextInput(s.toString())
                }
            })
            viewHolderForm.deliveryRestrictionsTextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.deliveryRestrictionsTextInput(s.toString())
                }
            })

            viewHolderForm.IETextInput.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
                    listener.IETextInput(s.toString())
                }
            })
            // The value listener ignores every change, so this reversed mask only formats
            // edtAtitude into groups of three digits and reports nothing to the host.
            val altitudeValueListener = object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                }
            }
            viewHolderForm.edtAtitude.addTextChangedListener(ReversedMaskTextChangedListener(
                "[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]",
                viewHolderForm.edtAtitude,
                altitudeValueListener))

            // For "add" the title is hidden and states is called without a saved state or city.
            // For "edit" only the title is hidden, and any other type keeps the title.
            if(type=="add"){
                viewHolderForm.title.visibility = View.GONE
                viewHolderForm.states(context)
            }

            if(type=="edit"){
                viewHolderForm.title.visibility = View.GONE
            }



        }else if (viewType == CULTURE){
            val viewHolderCulture = holder as RegisterFarmCultureFormViewHolder

            // The reversed mask groups digits in threes from the right, so 12345 shows as
            // "12.345". The value listener gets the extracted digits without the dots.
            // The watcher of the row this holder showed before is taken off, so that it writes
            // to no other culture.
            viewHolderCulture.value.removeTextChangedListener(viewHolderCulture.valueWatcher)
            // The new watcher captures this bind's position, so its index is position - 1 for the
            // row now shown.
            viewHolderCulture.valueWatcher = ReversedMaskTextChangedListener(
                "[000]{.}[000]{.}[000]{.}[000]{.}[000]",
                viewHolderCulture.value,
                object : MaskedTextChangedListener.ValueListener {
                    override fun onTextChanged(maskFilled: Boolean, s: String) {
                        // An emptied field is reported as "0", not as an empty string.
                        if (s.isNotEmpty()) listener.cultureValueChange(s, position - 1)
                        else listener.cultureValueChange("0", position - 1)
                    }
                }
            )
            viewHolderCulture.value.addTextChangedListener(viewHolderCulture.valueWatcher)



                // CULTURE rows require a non-null farm, because the !! throws otherwise. When
                // cultureInfo is not empty it must hold an entry at position - 1.
                farm!!. let{ farm ->

                    if(farm.cultureInfo.isNotEmpty()) {
                        // The value watcher is already attached, so setting this text also reports
                        // the culture's value to the host through cultureValueChange. A value of 0
                        // or less leaves the field empty, which is then reported as "0".
                        if (farm.cultureInfo[position - 1].ha > 0)
                            viewHolderCulture.value.setText(context.milhar(farm.cultureInfo[position - 1].ha))
                        else viewHolderCulture.value.setText("")

                        viewHolderCulture.edtTextCultura.setText(farm.cultureInfo[position - 1].name)
                        // Logs the culture entry at error level under the tag "cultura".
                        Log.e("cultura",farm.cultureInfo[position - 1].toString())

                        // A required culture has its name drawn in red, any other in the field's own
                        // colours.
                        if(farm.cultureInfo[position - 1].required!!) {

                            viewHolderCulture.edtTextCultura.setTextColor(Color.parseColor("#ff0000"));
                        }else{
                            // nameColors puts back the field's own colours, because a reused
                            // holder may still show the red of a required culture it displayed
                            // before.
                            viewHolderCulture.edtTextCultura.setTextColor(viewHolderCulture.nameColors)
                        }
                    }
                }


        }else if (viewType == ADD){

            val viewHolderCulture = holder as RegisterFarmCultureAddViewHolder

            // Each bind replaces the click listener, so a reused holder adds a culture only once
            // per click.
            viewHolderCulture.button.setOnClickListener {
                listener.addCulture()
            }

        }
    }

    /**
     * These three callbacks come from the form holder, and each forwards the picked name. A
     * micro-region pick goes to embrapaTextInput.
     */
    override fun onSelectedState(name: String) {
        listener.stateTextInput(name)
    }

    override fun onSelectedMicroRegion(name: String) {
        listener.embrapaTextInput(name)
    }

    override fun onSelectedCity(name: String) {
        listener.cityTextInput(name)

    }


    /**
     * A tag not in this list gets RecyclerView's default type. onCreateViewHolder gives it the
     * add-button layout, but onBindViewHolder matches none of its branches, so its button has no
     * click listener.
     */
    override fun getItemViewType(position: Int): Int {
        return when(data[position]){
            "CULTURE" -> CULTURE
            "ADD" -> ADD
            "FORM" -> FORM
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each tag in data is one row, so an empty list shows nothing.
     */
    override fun getItemCount(): Int = data.size

}
