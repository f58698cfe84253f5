/*
 * Shows the survey set up for the multiplier role as one registration step, records the user's
 * answers and passes the profile on to step 6. onCreate reads the profile from the intent and
 * requests surveys for that role. The first survey returned fills the list, and one empty Choice
 * is created per question in the same order, so an adapter position indexes both
 * research.questions and choices. The adapter's listener callbacks replace or edit the options of
 * the Choice at that position. The next button checks the form and the blank answers, then
 * callNextStep builds an Awnser and attaches it to the profile only when isAnswers is true.
 */
package com.elrilin.websoja.myprofile.register.multiplier

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Awnser
import com.elrilin.websoja.models.Choice
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.models.Research
import com.elrilin.websoja.models.ReturnResearch
import com.elrilin.websoja.research.adapters.SurveyQuestionsAdapter
import com.elrilin.websoja.utilities.ContantsUtils
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.ArrayList

class MyProfileRegisterMultiplierNewStep5Acitivty : BaseActivity(),
    SurveyQuestionsAdapter.Listener {

    /**
     * Both date fields take a clock reading in seconds, e.g. 12345678 ms becomes 12345. When no
     * survey was loaded, research is still the default Research() and pesquisaId is still empty.
     */
    fun callNextStep(){
        val surveyAwnnser = Awnser()
        surveyAwnnser.researchId = pesquisaId
        // Dates are stored in seconds
        surveyAwnnser.date = System.currentTimeMillis() / 1000
        surveyAwnnser.research = research
        surveyAwnnser.userId = firestore.uid()
        surveyAwnnser.userName = profile.fullName
        surveyAwnnser.choices = choices
        surveyAwnnser.research!!.date = System.currentTimeMillis() / 1000
        // isAnswers becomes true only in next() after checkForm passes. The skip action and the
        // no-survey paths leave it false, so the profile moves on without an answer.
        if (isAnswers) {
            profile.awnser = surveyAwnnser
        }
        Log.i("obj",profile.toString())
        finishRegistration()
    }

    private var research = Research()
    private var choices = ArrayList<Choice>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SurveyQuestionsAdapter
    private var blankOption = false
    /**
     * Holds the positions of simple text answers last reported empty. Because it is a set,
     * repeated reports for one position count once.
     */
    private val blankPositions = mutableSetOf<Int>()
    private lateinit var profile: ProfileRegisterMultiplier
    private var pesquisaId = ""
    private var isAnswers = false

    companion object {
        var PROFILE = "PROFILE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_multiplier_new_step5_acitivty)
            supportActionBar?.title = "Cadastro"
        // The previous step must put the profile under PROFILE. If the extra is missing, the cast
        // to a non-null type throws.
        profile = intent.getParcelableExtra(PROFILE) as ProfileRegisterMultiplier

        showProgressDialog()
        API.ResearchGetByRole(this, 1, 1, ContantsUtils.roleMultiplier, Response.Listener<ReturnResearch> {
            // Takes the first component of the response as the survey list.
            val (list) = it
            if (list != null) {
                if (list.size > 0) {
                    research = list.get(0)
                    // Adds one Choice per question in question order, so index i in choices
                    // matches question i and adapter position i.
                    for (question in research.questions!!) {
                        choices.add(Choice(question.questionId, ArrayList()))
                    }
                    pesquisaId = research.id!!
                    adapter = SurveyQuestionsAdapter(this, this, research!!.questions!!)
                    recyclerView = findViewById(R.id.list)
                    recyclerView.setHasFixedSize(false)
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    recyclerView.adapter = adapter
                    hideProgressDialog()
                }else{
                    // No survey for this role, skip the step
                    hideProgressDialog()
                    callNextStep()
                }
            } else {
                hideProgressDialog()
                callNextStep()
            }
        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })

        // The click handler is registered at once and does not wait for the survey request to
        // finish.
        findViewById<Button>(R.id.nextButton).onClick {
            next()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.skipe, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_skipe -> {
                // Skipping clears isAnswers, so callNextStep leaves any answer off the profile.
                isAnswers = false
                callNextStep()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSimpleAnswer(text: String, position: Int, isEmpty: Boolean) {
        val list = ArrayList<String>()
        list.add(text)
        // Each of these single-value callbacks replaces the whole options list with one string.
        choices!!.get(position)!!.options = list
        // Only simple text answers update blankOption; it stays true while any of them was last
        // reported blank.
        if (isEmpty) blankPositions.add(position) else blankPositions.remove(position)
        this.blankOption = blankPositions.isNotEmpty()
    }
    override fun onSimpleImageAnswer(text: String, position: Int, isEmpty: Boolean) {
        val list = ArrayList<String>()
        list.add(text)
        choices!!.get(position)!!.options = list
    }
    override fun onRadioSingleOption(text: String, position: Int) {
        val list = ArrayList<String>()
        list.add(text)
        choices!!.get(position)!!.options = list
    }

    /**
     * Adds or removes the option text at that question and option index. Remove drops the first
     * equal string, so identical option texts share one entry.
     */
    override fun onRadioMultipleOption(
        option: Int,
        position: Int,
        isChecked: Boolean
    ) {
        if (isChecked){
            choices!!.get(position)!!.options!!.add(research.questions!!.get(position).options!!.get(option))
        }else{
            choices!!.get(position)!!.options!!.remove(research.questions!!.get(position).options!!.get(option))
        }
    }

    override fun onSelectSingleOption(option: Int, position: Int) {
        val list = ArrayList<String>()
        list.add(research.questions!!.get(position).options!!.get(option))
        choices!!.get(position)!!.options = list
    }

    // Every question needs at least one selected option
    fun checkForm(): Boolean {
        // A choice counts when its options list is not empty. For example, three questions with 1,
        // 0 and 2 options give a count of 2 against 3, so the form fails.
        var count = ArrayList<Choice>()
        for (choice in choices) {
            if (choice!!.options!!.size > 0) {
                count.add(choice)
            } else {
                count.remove(choice)
            }
        }
        Log.i("a",count.size.toString())
        Log.i("b",choices.size.toString())
        return count.size.toString().equals(choices.size.toString())
    }

    private fun next() {
        // Completeness is checked before blanks, and isAnswers is set to true even when the blank
        // alert stops the step.
        if (checkForm()) {
            isAnswers = true
            if (blankOption) {
                alert(getString(R.string.blank_survey))
            } else {
                callNextStep()
            }
        } else {
            alert("Preencha todas as respostas")
        }
    }

    private fun finishRegistration() {
        // Passes the profile, with any attached answer, to step 6. This activity is not finished,
        // so it stays on the back stack.
        val intent = Intent(this, MyProfileRegisterMultiplierNewStep6Acitivty::class.java)
        intent.putExtra(MyProfileRegisterMultiplierNewStep6Acitivty.PROFILE, profile)
        startActivity(intent)
    }
}
