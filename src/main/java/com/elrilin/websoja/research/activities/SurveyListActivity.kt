/*
 * Lists the surveys the user has not yet answered, fetching them again each time the activity
 * resumes. Each response rebuilds the adapter from the filtered list and shows the not_found view
 * when nothing is left.
 */
package com.elrilin.websoja.research.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Research
import com.elrilin.websoja.models.ReturnResearch
import com.elrilin.websoja.research.adapters.SurveyAdapter

class SurveyListActivity : BaseActivity() {

    /**
     * Reused across resumes and cleared before each request, so a survey answered in the meantime
     * drops out.
     */
    private var listPesquisa: ArrayList<Research> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_survey)
        supportActionBar?.title = getString(R.string.survey)
    }

    override fun onResume() {
        super.onResume()
        showProgressDialog()
        listPesquisa.clear()
        API.ResearchGet(
            getToken(), this, "1", "100",
            Response.Listener<ReturnResearch> { resp ->
                // only surveys not answered yet
                for (research in resp.data!!) {
                    if (!research.hasAwnser!!)
                        listPesquisa.add(research)
                }
                // A new adapter and layout manager are attached on every successful response.
                val adapter = SurveyAdapter(this, listPesquisa)
                val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
                recyclerView.setHasFixedSize(false)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = adapter
                hideProgressDialog()
                // not_found shows only when every returned survey already has an answer or none
                // came back.
                findViewById<LinearLayout>(R.id.not_found).visibility = if (listPesquisa.isEmpty()) View.VISIBLE else View.GONE
            },
            Response.ErrorListener {
                // On error the list stays empty and the not_found view keeps its earlier
                // visibility.
                hideProgressDialog()
                System.out.print(it.message)
            })
    }
}
