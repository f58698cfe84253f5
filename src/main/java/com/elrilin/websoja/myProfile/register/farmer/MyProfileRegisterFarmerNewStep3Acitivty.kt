/*
 * Runs the survey step of farmer registration. The step gets a ProfileRegisterFarmer from the
 * intent and shows the first survey the API returns for the farmer role through
 * SurveyQuestionsAdapter. The adapter's Listener callbacks write each answer into choices, at the
 * same index as its question. The next button checks that every question has an answer.
 * callNextStep then packs the answers into an Awnser, attaches it to the profile only once answers
 * are confirmed, and opens step 5. When there is no survey, or the skip item is chosen, the step
 * moves on without answers.
 */
package com.elrilin.websoja.myprofile.register.farmer

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import com.elrilin.websoja.models.ProfileRegisterFarmer
import com.elrilin.websoja.models.Research
import com.elrilin.websoja.models.ReturnResearch
import com.elrilin.websoja.research.adapters.SurveyQuestionsAdapter
import com.elrilin.websoja.utilities.ContantsUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterFarmerNewStep3Acitivty : BaseActivity(), SurveyQuestionsAdapter.Listener {

    companion object {
        var PROFILE = "PROFILE"
    }

    private var research = Research()

    private lateinit var profile: ProfileRegisterFarmer

    /**
     * Holds one Choice per survey question, in the same order as research.questions, so an adapter
     * position indexes both lists.
     */
    private var choices: MutableList<Choice> = ArrayList()

    /**
     * Stays empty when no survey is returned, and is copied into the answer's researchId.
     */
    private var pesquisaId = ""

    private lateinit var adapter: SurveyQuestionsAdapter

    private lateinit var recyclerView: RecyclerView

    /**
     * Only onSimpleAnswer sets this. It records whether the last edited text answer was blank, and
     * while it is true next() refuses to continue.
     */
    private var blankOption = false

    /**
     * Becomes true only in next() after checkForm passes, and callNextStep attaches the answer
     * only then.
     */
    private var isAnswers = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_farmer_new_step3_acitivty)

        supportActionBar?.setTitle("Cadastro")

        // The cast throws if the extra is missing or holds another type.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterFarmer

        showProgressDialog()

        // Only the first survey in the returned list is used.
        API.ResearchGetByRole(this, 1, 1, ContantsUtils.roleFarmer, Response.Listener<ReturnResearch> {
            it.component1()?.let {
                // No survey for this role: go straight to the next step
                if (it.size <= 0) {
                    hideProgressDialog()
                    callNextStep()
                } else {
                    research = it[0]

                    // An empty Choice is seeded for every question, so checkForm fails until each
                    // question gets at least one option.
                    research.questions.forEach { question ->
                        choices.add(Choice(question.questionId, mutableListOf()))
                    }

                    // Throws if the loaded survey has no id.
                    pesquisaId = research.id ?: throw KotlinNullPointerException()

                    adapter = SurveyQuestionsAdapter(this, this, research.questions)

                    recyclerView = findViewById(R.id.list)
                    recyclerView.setHasFixedSize(false)
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    recyclerView.adapter = adapter

                    hideProgressDialog()
                }
            }
        }, Response.ErrorListener {
            hideProgressDialog()
            // An error without a message just closes the dialog and shows no alert.
            it.message?.let { message -> alert(message) }
        })

        val next = findViewById<Button>(R.id.nextButton)

        next.onClick {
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
                // Skipping clears any earlier confirmation from next(), so no answers go into the
                // profile.
                isAnswers = false
                callNextStep()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSimpleAnswer(text: String, position: Int, isEmpty: Boolean) {
        val options = mutableListOf<String>()
        if (!isEmpty) options.add(text)
        // Single-answer questions replace the whole option list with one entry, or with none when
        // the answer is blank.
        choices[position].options = options
        blankOption = isEmpty
    }

    /**
     * Works like onSimpleAnswer but leaves blankOption alone, so a blank image answer does not
     * raise the blank alert, though checkForm still counts its empty list.
     */
    override fun onSimpleImageAnswer(text: String, position: Int, isEmpty: Boolean) {
        val options = mutableListOf<String>()
        if (!isEmpty) options.add(text)
        choices[position].options = options


        if (isEmpty) {
            Log.i("is null", "is null")
        }
    }


    /**
     * A radio answer always holds exactly one option.
     */
    override fun onRadioSingleOption(text: String, position: Int) {
        val options = mutableListOf<String>()
        options.add(text)
        choices[position].options = options
    }

    /**
     * Adds or removes the text of the option at that index. For options ["a","b","c"], checking 0
     * and 2 gives ["a","c"], and unchecking 0 then leaves ["c"].
     */
    override fun onRadioMultipleOption(option: Int, position: Int, isChecked: Boolean) {
        if (isChecked) {
            this.choices[position].options.add(this.research.questions[position].options!![option])
        } else {
            this.choices[position].options.remove(this.research.questions[position].options!![option])
        }

        Log.i("radio", choices[position].options.size.toString())
    }

    /**
     * Turns the option index into its text, and throws if the question has no options.
     */
    override fun onSelectSingleOption(option: Int, position: Int) {
        val options = mutableListOf<String>()
        options.add(research.questions[position].options?.get(option)
                ?: throw KotlinNullPointerException())
        this.choices[position].options = options
    }

    private fun next() {
        if (checkForm()) {
            // This is set before the blank check, so it stays true even when the blank alert is
            // shown.
            isAnswers = true
            if (blankOption) {
                alert(getString(R.string.blank_survey))
            } else
            callNextStep()
        } else {
            alert("Preencha todas as respostas")
        }
    }

    // True when every question has at least one selected option
    fun checkForm(): Boolean {
        // Only non-empty choices are ever added, so the remove call never finds anything. For
        // example, 3 questions with 2 answered gives 2 against 3, which is false. With no
        // questions the result is true.
        val check = mutableListOf<Choice>()

        choices.forEach {
            if(it.options.size > 0) {
                check.add(it)
            } else {
                check.remove(it)
            }
        }

        return (check.size.toString() == choices.size.toString())
    }

    fun callNextStep() {
        val answer = Awnser()
        answer.researchId = pesquisaId
        // Dates are stored in seconds
        answer.date = System.currentTimeMillis() / 1000
        answer.research = research
        // The profile's fullName becomes the answer's userName.
        answer.userId = firestore.uid()
        answer.userName = profile.fullName
        answer.choices = choices
        // This stamps the survey object itself with the current time, in seconds.
        answer.research?.date = System.currentTimeMillis() / 1000

        // The answer is always built, but it is attached only when the answers were confirmed.
        if (isAnswers) {
            profile.awnser = answer
        }
        Log.i("obj", profile.toString())
        val intent = Intent(this, MyProfileRegisterFarmerNewStep5Acitivty::class.java)
        intent.putExtra(MyProfileRegisterFarmerNewStep5Acitivty.PROFILE, profile)
        // This activity is not finished, so back returns to the survey.
        startActivity(intent)

    }
}
