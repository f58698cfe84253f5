/*
 * A RecyclerView view holder for a farm registration form that looks up its input widgets once and
 * fills the state, city and micro-region pickers from API calls. The state list loads first.
 * Picking a state starts the city and micro-region requests with that state's id, and each pick is
 * reported through Listener. stateName and cityName carry the values a picker should show as
 * already chosen. Every request failure hides the progress dialog and shows an alert with the
 * error message.
 */
package com.elrilin.websoja.myprofile.register.farmer.holders

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.CustomAutoCompleteTextView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.City
import com.elrilin.websoja.models.ReturnCity
import com.elrilin.websoja.models.ReturnState

class RegisterFarmFormViewHolder(itemView: View, val listener: Listener) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Every widget is found once, when the holder is built, so later binding reuses these
     * references.
     */
    val title = itemView.findViewById<TextView>(R.id.textView6)
    val farmRegisterTextInput = itemView.findViewById<TextInputLayout>(R.id.farmRegisterTextInput)
    val phoneTextInput = itemView.findViewById<TextInputLayout>(R.id.phoneTextInput)
    val emailTextInput = itemView.findViewById<TextInputLayout>(R.id.emailTextInput)
    val cepTextInput = itemView.findViewById<TextInputLayout>(R.id.cepTextInput)
    val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
    val addressTextInput = itemView.findViewById<TextInputLayout>(R.id.addressTextInput)
    val numberTextInput = itemView.findViewById<TextInputLayout>(R.id.numberTextInput)
    val complementTextInput = itemView.findViewById<TextInputLayout>(R.id.complementTextInput)
    val neighborhoodTextInput = itemView.findViewById<TextInputLayout>(R.id.neighborhoodTextInput)
    val stateTextInput = itemView.findViewById<CustomAutoCompleteTextView>(R.id.spinner)
    val cityTextInput = itemView.findViewById<CustomAutoCompleteTextView>(R.id.spinnerCity)
    val embrapaTextInput = itemView.findViewById<Spinner>(R.id.embrapaTextInput)
    val averageHeightTextInput = itemView.findViewById<TextInputLayout>(R.id.averageHeightTextInput)
    val logisticTextTextInput = itemView.findViewById<TextInputLayout>(R.id.logisticTextTextInput)
    val deliveryRestrictionsTextInput =
        itemView.findViewById<TextInputLayout>(R.id.deliveryRestrictionsTextInput)
    val IETextInput = itemView.findViewById<TextInputLayout>(R.id.IETextInput)

    val edtTextCultura = itemView.findViewById<EditText>(R.id.edtTextCultura1)
    val edtAtitude = itemView.findViewById<TextInputEditText>(R.id.edtAtitude)

    /**
     * Passed to setStates and setCity as the value to show as chosen; empty until a caller or the
     * three-argument states call sets it.
     */
    var stateName = ""
    var cityName = ""
    var citiesList: List<City> = ArrayList()
    /** Set by the adapter once this holder is filled and watched. */
    var bound = false

    lateinit var microRegion: String

    /**
     * Loads all states with the user's token, then hands them to the state picker with stateName
     * as the current choice.
     */
    fun states(context: BaseActivity) {
        API.CityListState(context.getToken(),
            context,
            Response.Listener<ReturnState> {
                context.hideProgressDialog()
                // The callback receives null when nothing is chosen, so city and micro-region
                // loading only runs for a real state.
                stateTextInput.setStates(stateName, it.data) {
                    if (it != null) {
                        listener.onSelectedState(it.name)
                        cities(context, it.id)
                        microregion(context, it.id)
                    }
                }
            },
            Response.ErrorListener {
                context.hideProgressDialog()
                context.alert("Ocorreu um erro", it.message.toString())
            })
    }

    /**
     * Like states(context), but uses stateName2 as the initial choice and only stores the two
     * names once a state is actually picked.
     */
    fun states(context: BaseActivity, stateName2: String, cityName2: String) {
        API.CityListState(context.getToken(),
            context,
            Response.Listener<ReturnState> {
                context.hideProgressDialog()
                stateTextInput.setStates(stateName2, it.data) {
                    if (it != null) {
                        this.stateName = stateName2
                        // cityName must be set before cities runs, because cities reads it as the
                        // city to show as chosen.
                        this.cityName = cityName2
                        listener.onSelectedState(it.name)
                        cities(context, it.id)
                        microregion(context, it.id)
                    }
                }
            },
            Response.ErrorListener {
                context.hideProgressDialog()
                context.alert("Ocorreu um erro", it.message.toString())
            })
    }

    /**
     * state is the id of the chosen state, not its name; the progress dialog is shown here and
     * hidden on either outcome.
     */
    fun cities(context: BaseActivity, state: String) {
        context.showProgressDialog()
        API.CityStateId(context.getToken(),
            context,
            state,
            Response.Listener<ReturnCity> {
                context.hideProgressDialog()
                // Null entries in the response list are dropped. If data itself is null, null is
                // passed on to setCity.
                cityTextInput.setCity(cityName, it.data?.filterNotNull()) {
                    if (it != null) {
                        listener.onSelectedCity(it.name)
                    }
                }
            },
            Response.ErrorListener {
                context.hideProgressDialog()
                // The replace yields the same alert title the other error handlers use.
                context.alert("Ocorreu un erro".replace("un erro", "um erro"), it.message.toString())
            }
        )
    }

    /**
     * Asks the API for the state's micro-regions and, on success, installs a fresh adapter and
     * selection listener on the spinner.
     */
    fun microregion(context: BaseActivity, stateId: String) {
        context.showProgressDialog()
        API.MicroRegionGetByStateId(context, stateId, "1", "100", Response.Listener {
            val (microregion) = it
            context.hideProgressDialog()
            // The spinner is filled from the bundled micro-region list, not from the response
            var arrayRegion = context.resources.getStringArray(R.array.microregion)
            embrapaTextInput.adapter =
                ArrayAdapter(
                    context,
                    android.R.layout.simple_dropdown_item_1line,
                    context.resources.getStringArray(R.array.microregion)
                )
            // Android spinners also call onItemSelected for their initial selection, so the
            // listener can receive the first entry without a user tap.
            embrapaTextInput.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    // p2 is the position in an adapter built from the same resource array, so it
                    // indexes the matching entry.
                    val s = arrayRegion[p2]
                    listener.onSelectedMicroRegion(s)
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    return
                }

            }
        }, Response.ErrorListener {
            context.hideProgressDialog()
            context.alert("Ocorreu um erro", it.message.toString())
        })
    }

    /**
     * Receives the display names of picked items; the state and city callbacks fire only for
     * non-null picks.
     */
    interface Listener {
        fun onSelectedState(name: String)
        fun onSelectedCity(name: String)
        fun onSelectedMicroRegion(name: String)
    }

}
