/*
 * Shows one survey's questions in a list, records the answer to each question, and submits them
 * all in one request. The Research comes in through the intent extra named by RESEARCH. onCreate
 * builds one Choice per question in question order, so each adapter callback's position indexes
 * both choices and research.questions. Callbacks replace or toggle the option text stored for that
 * position. Choosing the save menu item runs save, which checks every question has an option and
 * no text answer is blank, then sends an Awnser and closes the activity on success.
 */
package com.elrilin.websoja.research.activities

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Awnser
import com.elrilin.websoja.models.Choice
import com.elrilin.websoja.models.Research
import com.elrilin.websoja.research.adapters.SurveyQuestionsAdapter

class SurveyActivity : BaseActivity(),
    SurveyQuestionsAdapter.Listener {

    private lateinit var adapter: SurveyQuestionsAdapter
    private lateinit var recyclerView: RecyclerView


    /**
     * Placeholder until onCreate replaces it with the Research from the intent.
     */
    private var research = Research()
    /**
     * One entry per question, in the same order as research.questions, so a list position indexes
     * both.
     */
    private val choices = mutableListOf<Choice>()
    private var blankOption = false
    /**
     * Positions whose text answer was last reported blank; blankOption is true exactly when this
     * set is not empty.
     */
    private val blankPositions = mutableSetOf<Int>()

    companion object {
        // Intent extra key for the Research; SurveyAdapter puts the tapped Research under it.
        var RESEARCH: String = "RESEARCH"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey)

        // A missing extra throws here, so creation stops before any list is built.
        this.research = intent?.getParcelableExtra(RESEARCH) ?: throw TypeCastException("null cannot be cast to non-null type com.elrilin.websoja.models.Research")

        supportActionBar?.title = research.title
        // For three questions this gives three Choices with empty option lists, and save rejects
        // the survey until each one gets at least one option.
        research.questions.forEach {
            choices.add(Choice(it.questionId, mutableListOf()))
        }

        // The activity is passed as both context and listener, so answer callbacks arrive in the
        // methods below.
        adapter = SurveyQuestionsAdapter(this, this, research.questions)

        recyclerView = findViewById(R.id.list)

        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                save()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Replaces any earlier answer to this question. blankOption stays true while any text answer
     * was last reported blank.
     */
    override fun onSimpleAnswer(text: String, position: Int, isEmpty: Boolean) {
        choices[position].options = mutableListOf(text)
        if (isEmpty) blankPositions.add(position) else blankPositions.remove(position)
        blankOption = blankPositions.isNotEmpty()
    }

    override fun onSimpleImageAnswer(text: String, position: Int, isEmpty: Boolean) {
        choices[position].options = mutableListOf(text)
    }

    override fun onRadioSingleOption(text: String, position: Int) {
        choices[position].options = mutableListOf(text)
    }

    /**
     * Options are matched by their text from the question's option list: checking option 2 appends
     * that text, and unchecking removes the first equal entry. The stored order follows the order
     * of checking.
     */
    override fun onRadioMultipleOption(option: Int, position: Int, isChecked: Boolean) {
        if (isChecked)
            choices[position].options.add(research.questions[position].options?.get(option)!!)
        else
            choices[position].options.remove(research.questions[position].options?.get(option)!!)
    }

    /**
     * A single selection replaces any earlier choice for this question.
     */
    override fun onSelectSingleOption(option: Int, position: Int) {
        choices[position].options = mutableListOf(research.questions[position].options!![option])
    }

    /**
     * Both checks run before any network call; either failure shows an alert and returns with
     * nothing sent.
     */
    private fun save() {
        Log.i("choices", choices.toString())
        Log.i("researsh", research.toString())
        choices.forEach {
            if (it.options.isEmpty()) {
                alert("Favor responder toda pesquisa")
                return
            }
        }
        if (blankOption) {
            val format = getString(R.string.blank_survey)
            alert(format)
            return
        }

        // The progress dialog is hidden again in both the success and the error callback.
        showProgressDialog()
        API.AwnserSave(
            this, Awnser(
                research.id!!,
                "",
                // timestamp in seconds
                System.currentTimeMillis() / 1000,
                firestore.uid(),
                choices,
                research,
                null
            ).gson(),
            Response.Listener<ReturnMega> { returnMega ->
                hideProgressDialog()
                // The response body is not read; success only closes the screen.
                finish()
            },
            Response.ErrorListener {
                // The activity stays open after an error, so the answers are kept and save can be
                // tried again.
                alert(it.message ?: it.toString())
                hideProgressDialog()
            }
        )
    }
}
