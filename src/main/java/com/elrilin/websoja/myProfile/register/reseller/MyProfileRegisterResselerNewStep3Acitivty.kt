/*
 * Runs the third reseller registration step. It takes the profile passed in the intent, loads the
 * reseller survey, and lists its questions. Adapter callbacks write each answer into the `choices`
 * list, which is indexed by question position. `next()` checks those answers before
 * `callNextStep()` hands the profile to step four. If the request returns an empty list, or the
 * user taps skip in the menu, the profile moves on with no answer attached.
 */
package com.elrilin.websoja.myprofile.register.reseller

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Awnser
import com.elrilin.websoja.models.Choice
import com.elrilin.websoja.models.ProfileRegisterReseller
import com.elrilin.websoja.models.Research
import com.elrilin.websoja.research.adapters.SurveyQuestionsAdapter
import com.elrilin.websoja.utilities.ContantsUtils

import kotlinx.android.synthetic.main.activity_my_profile_register_resseler_new_step3_acitivty.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterResselerNewStep3Acitivty : BaseActivity() , SurveyQuestionsAdapter.Listener{

    private lateinit var adapter : SurveyQuestionsAdapter
    private lateinit var recyclerView: RecyclerView
    private var research: Research = Research()
    private var choices: ArrayList<Choice> = ArrayList()
    private var blankOption :Boolean = false
    /**
     * Holds the positions of text questions whose latest report was blank; `blankOption` just
     * mirrors whether this set is non-empty.
     */
    private val blankPositions = mutableSetOf<Int>()
    private lateinit var profile: ProfileRegisterReseller
    private var pesquisaId = ""

    companion object {
        var PROFILE = "PROFILE"
    }

    /**
     * Read by `callNextStep()` to decide whether to attach the answer. Only `next()` sets it true,
     * after validation, and skip resets it to false.
     */
    private var isAnswers = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_resseler_new_step3_acitivty)
        supportActionBar?.title = "Cadastro"

        // The cast assumes the starting intent carried a profile under `PROFILE`; `callNextStep()`
        // reads its `fullName`.
        profile = intent.getParcelableExtra<ProfileRegisterReseller>(PROFILE) as ProfileRegisterReseller

        // Stays hidden until questions are shown. With no survey loaded, `choices` is empty and
        // `checkForm()` would compare 0 with 0 and pass.
        nextButton.visibility = View.GONE

        showProgressDialog()

        // Only the first survey in the result is used.
        API.ResearchGetByRole(this,1, 1,ContantsUtils.roleReseller, Response.Listener {
            if (it.component1() != null) {

                // With no survey, the step is passed straight through while `isAnswers` is still
                // false, so nothing is attached to the profile.
                if (it.component1()!!.size <= 0) {
                    hideProgressDialog()

                    callNextStep()
                } else {
                    this.research = it.component1()!![0]
                    pesquisaId = research.id!!


                    //build the list of response...
                    research.questions.forEach {
                        // One empty `Choice` is added per question, in question order, so an
                        // adapter position indexes both `choices` and `research.questions`.
                        choices.add(Choice(it.questionId,ArrayList<String>()))
                    }

                    val adapter =
                        SurveyQuestionsAdapter(
                            this,
                            this,
                            research.questions
                        )

                    recyclerView = list
                    recyclerView.setHasFixedSize(false)

                    val layoutManager = LinearLayoutManager(this)
                    recyclerView.layoutManager = layoutManager

                    this.adapter = adapter
                    recyclerView.adapter = adapter
                    hideProgressDialog()
                    nextButton.visibility = View.VISIBLE
                }
            }
        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })

        nextButton.onClick {
            next()
        }
    }


    override fun onCreateOptionsMenu(menu : Menu) : Boolean {
        menuInflater.inflate(R.menu.skipe, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        return when (item.itemId) {
            R.id.action_skipe -> {
                this.isAnswers = false
                callNextStep()

                true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onSimpleAnswer(text: String, position: Int,isEmpty : Boolean) {
        val options = ArrayList<String>()
        options.add(text)
        // Replaces the list with one entry, even an empty string, which still counts as answered
        // in `checkForm()` because the size is 1.
        choices[position].options = options
        // Only text answers set this flag; it stays true while any text answer was last reported
        // blank.
        if (isEmpty) blankPositions.add(position) else blankPositions.remove(position)
        this.blankOption = blankPositions.isNotEmpty()
    }

    override fun onSimpleImageAnswer(text: String, position: Int, isEmpty : Boolean) {
        val options = ArrayList<String>()
        options.add(text)
        // Unlike text answers, an image answer never changes `blankPositions`.
        choices[position].options = options
    }

    override fun onRadioSingleOption(text: String, position: Int) {
        val options = ArrayList<String>()
        options.add(text)
        choices[position].options = options
    }

    override fun onRadioMultipleOption(option: Int, position: Int, isChecked: Boolean) {
        if (isChecked)
            // Checking appends the option text and unchecking removes the first equal string, so
            // the list follows the checkbox state.
            choices[position].options.add(research.questions[position].options!![option])
        else
            choices[position].options.remove(research.questions[position].options!![option])
    }

    override fun onSelectSingleOption(option: Int,position: Int) {
        val options = ArrayList<String>()
        options.add(research.questions[position].options!![option])
        choices[position].options = options
    }


    /**
     * Action to next state
     */
    private fun next() {
        // Completeness is checked first; only a complete form reaches the blank-text check, which
        // can still hold the user on this step.
        if (checkForm()) {
            //get the user answers
            this.isAnswers = true

            if (this.blankOption)
                alert(resources.getString(R.string.blank_survey))
            else
                callNextStep()
        }
        else
            alert("Preencha todas as respostas")
    }

    fun checkForm() : Boolean {
        // Counts the choices with at least one option. Removing an item that was never added does
        // nothing. For example, 3 questions with 2 answered gives 2 against 3, so the check fails.
        val freq : ArrayList<Choice> = ArrayList()

        choices.forEach {
            if(it.options.size>0){
                freq.add(it)
            }
            else{
                freq.remove(it)
            }
        }

        return freq.size.toString() == choices.size.toString()
    }





    // builds the answer, attaches it to the profile when answered,
    // and opens the next step
    fun callNextStep(){

        // The answer is built on every call but is only attached when `isAnswers` is true.
        val awnser = Awnser()
        awnser.researchId = pesquisaId
        // Timestamps are in whole seconds since the epoch.
        awnser.date = System.currentTimeMillis() / 1000
        awnser.research = this.research
        awnser.userId = firestore.uid()//current user id
        awnser.userName = profile.fullName
        awnser.choices = choices

        //set the date on the research object
        awnser.research!!.date = System.currentTimeMillis() / 1000




        /***************
         *
         * HERE IS FULL FILLED SET THE RESPONSE ON THE PROFILE OBJECT
         * PASS THE RESULT TO THE NETX LEVEL
         *
         *
         */

        if(this.isAnswers)
            // On skip or when no survey exists, the profile keeps whatever answer it already had.
            profile.awnser = awnser

        Log.i("obj",profile.toString())

        val intent = Intent(this, MyProfileRegisterResselerNewStep4Acitivty::class.java)
        // Step four reads the profile under its own `PROFILE` key, so the updated profile travels
        // only through this extra.
        intent.putExtra(MyProfileRegisterResselerNewStep4Acitivty.PROFILE,profile)
        startActivity(intent)



    }
}
