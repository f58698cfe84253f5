/*
 * Shows minimum, average and maximum values for the country, the microregion and the state,
 * fetched from the API for a filter received through the launching intent. Two chip buttons choose
 * the measure sent with the request, the kilos chip sending 0 and the hectare chip 1. Each chip
 * restyles both chips and refetches. onCreate shows the progress dialog, then clicks the kilos
 * chip itself so the first load happens at once. Each successful response replaces the stored
 * table and fills every view before hiding the dialog.
 */
package com.elrilin.websoja.table

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import com.android.volley.Response
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ShowTable
import com.elrilin.websoja.models.TableWebSojaFilter

import kotlinx.android.synthetic.main.activity_table.*
import org.jetbrains.anko.textColor

import java.util.Date

class TableActivity : BaseActivity() {

    private lateinit var filter: TableWebSojaFilter
    private lateinit var table: ShowTable

    companion object{
        var FILTER = "FILTER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table)
        supportActionBar?.title = getString(R.string.table_websoja)
        // The caller must put a TableWebSojaFilter under FILTER, as TableFilterActivity does. If
        // the extra is missing, getParcelableExtra returns null and this cast throws.
        filter=intent.getParcelableExtra<Parcelable>(FILTER) as TableWebSojaFilter
        showProgressDialog()

        convertToKilos.setOnClickListener {
            convertToKilos.setBackgroundResource(R.drawable.button_border_green_chip)
            convertToHec.setBackgroundResource(R.drawable.button_border_gray_chip)
            // Context.getColor(int) exists only from API 23 (M). On older devices only the chip
            // backgrounds change and the text colors stay as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                convertToKilos.textColor = getColor(R.color.white)
                convertToHec.textColor = getColor(R.color.black)
            }
            fetchData(0)
        }

        convertToHec.setOnClickListener {
            convertToKilos.setBackgroundResource(R.drawable.button_border_gray_chip)
            convertToHec.setBackgroundResource(R.drawable.button_border_green_chip)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                convertToHec.textColor = getColor(R.color.white)
                convertToKilos.textColor = getColor(R.color.black)
            }
            fetchData(1)
        }

        // This programmatic click runs the kilos branch, so the first screen shows kilos styling
        // and the data for measure 0.
        convertToKilos.performClick()
    }

    private fun fetchData(measure: Int){
        API.TableShowTable(this, measure, filter.gson(), Response.Listener {

            // The !! throws if the response's first component is null.
            table = it.component1()!!

            countryName.text = "Brasil"
            countryMin.text = money(table.minCountry)
            countryAvg.text = money(table.avgCountry)
            countryMax.text = money(table.maxCountry)

            microregionName.text = filter.microRegionName
            microregionMin.text = money(table.minMicroRegion)
            microregionAvg.text = money(table.avgMicroRegion)
            microregionMax.text = money(table.maxMicroRegion)

            stateMin.text = money(table.minState)
            stateAvg.text = money(table.avgState)
            stateMax.text = money(table.maxState)

            // The date is the device's current date when the response arrives, formatted like
            // 05/03/2024.
            date.text = "Última atualização: ${DateTimeUtils.formatWithPattern(Date(), "dd/MM/yyyy")}"
            avg.text = money(table.avgCountry)
            Log.e("TableShowTable", table.toString())
            hideProgressDialog()
        }, Response.ErrorListener {
            // On failure the views keep whatever the previous successful fetch wrote, or their
            // layout defaults on the first load.
            alert("Ocorreu um erro!")
            hideProgressDialog()
        })
    }

}
