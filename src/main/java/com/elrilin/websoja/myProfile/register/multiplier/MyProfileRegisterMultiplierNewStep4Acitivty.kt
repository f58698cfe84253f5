/*
 * Collects the fourth registration step of a multiplier profile: percentages per genetics brand,
 * commercialized soy volumes, states of activity, team sizes, certifications and an optional
 * exclusive variety. onCreate reads the profile passed in, seeds eight zero-valued genetics rows
 * and wires three sections: the percentage fields (soy), the state list (states) and the volume
 * list (loadSojaComercializada). Each percentage watcher replaces its own row by fixed index and
 * calls soyTotal, which recomputes total, caps the edited field and toggles which fields stay
 * editable. The volume adapter writes back into history through setSojaComercializada, while next
 * validates everything, copies it into profile.ubs and opens step 5.
 */
package com.elrilin.websoja.myprofile.register.multiplier

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.History
import com.elrilin.websoja.models.HistoryGenetic
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.myprofile.register.multiplier.adapters.MyProfileRegisterMultiplierNewStep4Adapter
import com.elrilin.websoja.myprofile.register.multiplier.adapters.sojaComercializadaAdapter
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils

import kotlinx.android.synthetic.main.activity_my_profile_register_multiplier_new_step4_acitivty.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as the volume adapter's Listener, so edits made inside the volume list reach
 * setSojaComercializada with their row position.
 */
class MyProfileRegisterMultiplierNewStep4Acitivty : BaseActivity(),
    sojaComercializadaAdapter.Listener {

    private lateinit var myAdapter : MyProfileRegisterMultiplierNewStep4Adapter
    /**
     * Sum of the eight genetics percentages, rebuilt from historyGenetic on every soyTotal call;
     * next reads it to decide whether the step may continue.
     */
    var total : Int = 0
    private lateinit var profile : ProfileRegisterMultiplier
    /**
     * One entry per commercialized soy item, in the same order as sojaComercializada, so an
     * adapter position indexes both lists; it stays empty until the API responds.
     */
    private var history : ArrayList<History> = arrayListOf()
    /**
     * Eight rows in a fixed order, one per percentage field; each watcher in soy overwrites a
     * hard-coded index, so the order seeded in onCreate must match those indices.
     */
    private var historyGenetic: ArrayList<HistoryGenetic> = arrayListOf()
    /**
     * Holds the blank check result from next; null means the exclusive variety box was off during
     * the last next call.
     */
    private var isVariatyBlank : Boolean? = null

    companion object {
        /**
         * Intent extra key used both to read the incoming profile and to hand it on to step 5.
         */
        var PROFILE : String = "PROFILE"
    }

    /**
     * Item labels returned by the API; the adapter receives this same list, so the later addAll
     * plus notifyDataSetChanged is what makes the rows appear.
     */
    var sojaComercializada : MutableList<String> = arrayListOf()


    /**
     * Flipped only by onCheckboxClicked; next uses it to decide whether the variety name is
     * required.
     */
    var exclusiveVariety = false

    /**
     * Passed to the states adapter; the cast in states holds because arrayListOf builds a
     * java.util.ArrayList.
     */
    private var  selected : MutableList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_multiplier_new_step4_acitivty)
        supportActionBar?.title = "Cadastro"

        // Requires the launching screen to put a ProfileRegisterMultiplier under PROFILE; without
        // it the cast throws and the screen cannot start.
        profile = intent.getParcelableExtra<Parcelable>(MyProfileRegisterMultiplierNewStep4Acitivty.PROFILE) as ProfileRegisterMultiplier

        // All quantities start at 0, so total starts at 0 and next refuses to continue until the
        // user has entered percentages.
        historyGenetic.add(HistoryGenetic( 0, "monsoy", "monsoy", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "brasmax", "brasmax", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "nidera", "nidera", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "tmg", "tmg", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "embrapa", "embrapa", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "soytech", "soytech", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "codetech", "codetech", 0,  ))
        historyGenetic.add(HistoryGenetic( 0, "etc", "etc", 0,  ))

        // soy must run after the eight rows exist, because its watchers replace rows by index
        // rather than adding them.
        states()

        soy()

        loadSojaComercializada()

        val nextButton : Button = this.nextButton

        nextButton.onClick {
            next()
        }

    }

    fun states(){
        var list = ContantsUtils.allStatesList

        // The adapter gets the selected list; next later asks it for getSelectedStates to require
        // at least one state.
        myAdapter = MyProfileRegisterMultiplierNewStep4Adapter(this, list, selected as java.util.ArrayList<String>)

        recyclerView.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = myAdapter
        }
    }

    fun loadSojaComercializada(){

        // Built while sojaComercializada and history are still empty; both lists are filled in
        // place when the request returns.
        var mySojaComercializada : sojaComercializadaAdapter = sojaComercializadaAdapter( this, sojaComercializada, history, this )

        var recyclerView : RecyclerView = findViewById<RecyclerView>(R.id.recyclerSojaComercializada)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(recyclerView.context)
            adapter = mySojaComercializada
        }



        // The request runs asynchronously; until it answers, history is empty and next stops at
        // its first check.
        API.getSojaComercializada(this,  Response.Listener { mega ->

            sojaComercializada.addAll(mega.data as Collection<String>)
            // Logs the labels received, after the addAll above.
            Log.i("soja", sojaComercializada.toString())

            // one empty volume entry per commercialized soy item
            for (item in sojaComercializada) {
                // Quantity 0.0 is the value next treats as not filled in; for example, three
                // labels yield three zero entries at positions 0 to 2.
                history.add( History( 0, quantity = 0.0 ))
            }

            // Redraws the volume list now that both lists it shares have their entries.
            mySojaComercializada.notifyDataSetChanged()

        }, Response.ErrorListener { error ->
            alert(error.message ?: error.toString())

        })
    }

    /**
     * Installs one watcher per genetics field; all eight follow the same pattern and differ only
     * in brand name, row index and the field passed to soyTotal.
     */
    fun soy(){

        monsoyTextEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                // Clearing the field writes a zero row instead of keeping the old value, so
                // deleting a number lowers the total at once.
                if(s.length > 0) {

                    var myHistory = HistoryGenetic( 0, "monsoy", "monsoy", s.toString().toLong(),  )
                    // Index 0 ties this field to the first row seeded in onCreate.
                    historyGenetic[0] = myHistory

                }else{
                    var myHistory = HistoryGenetic( 0, "monsoy", "monsoy", 0, )
                    historyGenetic[0] = myHistory
                }

                // The edited field is passed so that soyTotal can cap that field, not another one.
                soyTotal(monsoyTextEdit)
            }
        })

        brasmaxEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "brasmax", "brasmax", s.toString().toLong(),  )
                    historyGenetic[1] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "brasmax", "brasmax", 0, )
                    historyGenetic[1] = myHistory
                }

                soyTotal(brasmaxEditText)


            }
        })

        nideraEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "nidera", "nidera", s.toString().toLong(),  )
                    historyGenetic[2] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "nidera", "nidera", 0, )
                    historyGenetic[2] = myHistory
                }

                soyTotal(nideraEditText)


            }
        })

        tmgEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "tmg", "tmg", s.toString().toLong(),  )
                    historyGenetic[3] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "tmg", "tmg", 0, )
                    historyGenetic[3] = myHistory
                }

                soyTotal(tmgEditText)


            }
        })

        embrapaEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "embrapa", "embrapa", s.toString().toLong(),  )
                    historyGenetic[4] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "embrapa", "embrapa", 0, )
                    historyGenetic[4] = myHistory
                }

                soyTotal(embrapaEditText)


            }
        })

        soytechEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "soytech", "soytech", s.toString().toLong(),  )
                    historyGenetic[5] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "soytech", "soytech", 0, )
                    historyGenetic[5] = myHistory
                }

                soyTotal(soytechEditText)





            }
        })

        codetechEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "codetech", "codetech", s.toString().toLong(),  )
                    historyGenetic[6] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "codetech", "codetech", 0, )
                    historyGenetic[6] = myHistory
                }

                soyTotal(codetechEditText)


            }
        })

        etcEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                if(s.length > 0) {
                    var myHistory = HistoryGenetic( 0, "etc", "etc", s.toString().toLong(),  )
                    historyGenetic[7] = myHistory
                }else{
                    var myHistory = HistoryGenetic( 0, "etc", "etc", 0, )
                    historyGenetic[7] = myHistory
                }

                soyTotal(etcEditText)


            }
        })


    }


    /**
     * Recomputes total from all eight rows, caps the field just edited so the sum stays at or
     * below 100, then updates field enabling and the total label.
     */
    fun soyTotal(myEditText: EditText){


        total = 0

        for ( i in historyGenetic) {

            // Negative quantities count as 0; the rows are built with a numeric quantity, which is
            // what the !! relies on.
            total += if (i.quantity!!.toInt() >= 0) i.quantity!!.toInt() else 0
        }

        // caps the edited field so that the total never exceeds 100
        if(!myEditText.text.isNullOrBlank()){
            var text:Int = 0

            // Example: the other fields sum to 70 and the user types 50, giving 120; text becomes
            // 120 - 50 = 70, resto becomes 30, total becomes 100 and the field is reset to 30.
            if(total > 100) {

                text = total - myEditText.text.toString().toInt()

                var resto = 100 - text
                total = text + resto

                alert("O valor máximo para este campo é: " + resto)
                // setText fires this field's watcher again, which stores 30 in its row and calls
                // soyTotal once more; that nested call sees exactly 100 and does not cap.
                myEditText.setText(resto.toString())
            }

        }



        // Runs after any capping, so a sum that was just capped to 100 locks the empty fields
        // straight away.
        setEnableSoy(total)

        totalTextView.text = total.toString()

    }

    /**
     * At exactly 100 only filled fields stay editable, so the user can only redistribute among
     * brands already used; any other total re-enables all eight.
     */
    fun setEnableSoy(total:Int){

        when (total) {
            100 -> {
                monsoyTextEdit.isEnabled = !monsoyTextEdit.text.isNullOrBlank()
                brasmaxEditText.isEnabled = !brasmaxEditText.text.isNullOrBlank()
                nideraEditText.isEnabled = !nideraEditText.text.isNullOrBlank()
                tmgEditText.isEnabled = !tmgEditText.text.isNullOrBlank()
                embrapaEditText.isEnabled = !embrapaEditText.text.isNullOrBlank()
                soytechEditText.isEnabled = !soytechEditText.text.isNullOrBlank()
                codetechEditText.isEnabled = !codetechEditText.text.isNullOrBlank()
                etcEditText.isEnabled = !etcEditText.text.isNullOrBlank()

            }
            else -> {
                monsoyTextEdit.isEnabled = true
                brasmaxEditText.isEnabled = true
                nideraEditText.isEnabled = true
                tmgEditText.isEnabled = true
                embrapaEditText.isEnabled = true
                soytechEditText.isEnabled = true
                codetechEditText.isEnabled = true
                etcEditText.isEnabled = true
            }
        }



    }

    /**
     * Checks run in order and the first failure shows an alert and returns, so the profile is
     * copied and step 5 is opened only when every check passes.
     */
    fun next(){


        if(history.isEmpty()){ alert("Volume de soja comercializada é obrigatória."); return }

        // Looks at the last volume entry, and names it using the last label of sojaComercializada,
        // the list it was built from.
        if(history[history.size-1].quantity == 0.0){

            var msj = "Volume de soja comercializada " + sojaComercializada[sojaComercializada.size-1] + " é obrigatória."

            alert(msj)

            return
        }

        // soyTotal keeps the sum from going above 100 when a value is typed, so in practice this
        // requires the percentages to add up to 100.
        if (total < 100) {
            alert("Total de Genéticas Multiplicadas não pode ser inferior a 100%")
            return
        }

        var byVariety: String = ""


        if(exclusiveVariety){
            // The typed name is only required while the exclusive variety box is checked.
            byVariety = varietyEditText.text.toString()
            if(byVariety.isEmpty()){
                alert("Favor incluir o nome da variedade exclusiva.")
                return
            }
        }

        if(myAdapter.getSelectedStates().size == 0 ){ alert("Selecione ao menos um estado de atuação");return}
        if(comercialTeamTextInput.editText?.text.toString().length == 0 ){ alert("Campo Pessoas no time Comercial é obrigatório.");return}
        if(marketingTeamTextInput.editText?.text.toString().length == 0 ){ alert("Campo Pessoas no time Marketing é obrigatório.");return}

        // Commercial team accepts 0 to 100 while marketing team accepts 1 to 100; the message for
        // each range comes from string resources.
        if(comercialTeamTextInput.editText?.text.toString().toInt() !in 0..100 ){ alert( getString(R.string.comercial_team_error));return}
        if(marketingTeamTextInput.editText?.text.toString().toInt() !in 1..100 ){ alert( getString(R.string.marketing_team_error) );return}

        // When the box is checked, the ValidationUtils callback stores the blank result; otherwise
        // the flag is reset to null and any saved variety text on the profile is emptied.
        if (exclusiveVariety) ValidationUtils.isFieldBlank(text = varietyEditText.text.toString()) { isVariatyBlank = it } else { isVariatyBlank = null; profile.ubs?.exclusiveVarietyText = "" }


        // isVariatyBlank is null unless exclusiveVariety is set during this call to next(); an
        // unchecked box has just cleared exclusiveVarietyText.
        if (isVariatyBlank != null ){ if ( isVariatyBlank!! ) { alert("Campo nome de varidade deve ser preenchido! "); return } else profile.ubs?.exclusiveVarietyText = varietyEditText.text.toString() }


        // Every assignment goes through ubs?, so if the profile has no ubs object none of these
        // values are stored and the profile is sent on as it arrived.
        profile.ubs?.history = history
        profile.ubs?.historyGenetic = historyGenetic
        // Selected states come from the adapter at the moment of submission, not from the selected
        // field directly.
        profile.ubs?.statesOfCommercialActivity = myAdapter.getSelectedStates().toMutableList()
        profile.ubs?.peopleCommercial = comercialTeamTextInput.editText?.text.toString()
        profile.ubs?.peopleMarketing = marketingTeamTextInput.editText?.text.toString()
        profile.ubs?.certifications =  certificatesTextInput.editText?.text.toString()

        // The flag is stored even when it is false, together with the text set or cleared above.
        profile.ubs?.exclusiveVariety = exclusiveVariety



        // Step 5 receives the updated profile under the same PROFILE key this screen read it from.
        val i = Intent(this, MyProfileRegisterMultiplierNewStep5Acitivty::class.java)
        i.putExtra(MyProfileRegisterMultiplierNewStep4Acitivty.PROFILE, profile)
        startActivity(i)

    }

    /**
     * Keeps exclusiveVariety and the enabled state of the variety field in step; only the
     * exclusiveVarietyImage checkbox is handled and other views are ignored.
     */
    fun onCheckboxClicked(view: View) {
        if (view is CheckBox) {
            val checked: Boolean = view.isChecked

            when (view.id) {
                R.id.exclusiveVarietyImage -> {
                    if (checked) {
                        exclusiveVariety = checked
                        varietyEditText.isEnabled = true

                    } else  {
                        exclusiveVariety = checked
                        varietyEditText.isEnabled = false
                    }
                }

            }
        }
    }

    /**
     * Called by the volume adapter with a row position, which must fall within history and so
     * depends on the API response having arrived. Empty text leaves the earlier quantity in place,
     * so clearing a field does not reset it to 0; other text goes through unmask and is stored as
     * a Double.
     */
    override fun setSojaComercializada(text: String, position: Int) {

        if (text.length > 0) {
            history[position].quantity = unmask(text).toDouble()
        }

    }



}
