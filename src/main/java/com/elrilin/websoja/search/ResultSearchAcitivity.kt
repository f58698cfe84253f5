/*
 * Lists the advertisements that match a Filter passed in the intent, and lets the user save that
 * filter under a new name. Each onResume shows a progress dialog, sends the filter as JSON to the
 * API and rebuilds the results list from the reply. The save button opens a dialog that edits this
 * same filter object before posting it. Because of that, later reloads also send the renamed
 * filter with its id cleared.
 */
package com.elrilin.websoja.search

import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adapters.ResultAdsAdapter
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.ReturnAdvertisement
import kotlinx.android.synthetic.main.activity_result_search_acitivity.*

class ResultSearchAcitivity: BaseActivity() {


    companion object {
        var FILTER = "FILTER"
    }

    lateinit var filter: Filter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_search_acitivity)

        supportActionBar?.let {
            it.title = getString(R.string.search_result)
        }

        // The cast throws if no FILTER extra was passed; onResume and the save dialog both rely on
        // this field being set.
        filter = intent.getParcelableExtra(ResultSearchAcitivity.FILTER) as Filter

    }


    fun showCreateSearchDialog() {

        val alertDialogBuilder: AlertDialog.Builder  = AlertDialog.Builder(this)

        alertDialogBuilder.setTitle("Nova Busca")

        val dialoglayout = layoutInflater.inflate(R.layout.dialog_new_search, null)

        val searchEditText = dialoglayout.findViewById(R.id.searchEditText) as EditText

        alertDialogBuilder.setView(dialoglayout)
        // The positive button gets no listener here; one is attached after show() so that a blank
        // name keeps the dialog open instead of letting it close on click.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null)
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
        val dialog = alertDialogBuilder.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            var valid = true

            if (searchEditText.text.isBlank()) {
                searchEditText.error = getString(R.string.validation_empty)
                valid = false
            }

            if (valid) {
                filter.name = searchEditText.text.toString()
                filter.id = null
                showProgressDialog()
                // The dialog closes as soon as this request is sent. The reply's message, or the
                // error's if it has one, appears later in an alert, and the progress dialog is
                // hidden either way.
                API.FiltersSave(this@ResultSearchAcitivity, filter.gson(), Response.Listener<ReturnMega> {
                    response ->

                    this@ResultSearchAcitivity.alert(response.message!!)
                    this@ResultSearchAcitivity.hideProgressDialog()

                }, Response.ErrorListener {

                    it.message?.let { it1 -> this@ResultSearchAcitivity.alert(it1) }
                    this@ResultSearchAcitivity.hideProgressDialog()

                })

            }

            if (valid) {
                dialog.dismiss()
            }
        }
    }



    override fun onResume() {
        super.onResume()
        showProgressDialog()

        API.FiltersUseFilter(this, filter.gson(), Response.Listener<ReturnAdvertisement> {
            response ->
            var ads = response.component1()!!
            var adapterResult = ResultAdsAdapter(this, ads)
            // Quantidade de resultados

            result_count.text = ads.size.toString() + " anúncios encontrados"

            recyclerView_results.setHasFixedSize(false)
            val layoutManager = LinearLayoutManager(recyclerView_results.context)
            recyclerView_results.layoutManager = layoutManager
            recyclerView_results.adapter = adapterResult
            hideProgressDialog()


        }, Response.ErrorListener {
            it.message?.let { it1 -> this@ResultSearchAcitivity.alert(it1) }
            hideProgressDialog()
        })

        // The listener is set again on each resume, replacing the previous one.
        bt_save_search.setOnClickListener {
            showCreateSearchDialog()
        }

    }



}
