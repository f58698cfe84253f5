/*
 * Collects six filter choices into one TableWebSojaFilter and opens TableActivity with it once
 * every choice is set. A TableFilterAdapter shows one row per category and receives the same
 * filter instance to fill in. Choices made on another screen come back through onActivityResult as
 * JSON. That JSON replaces the filter and rebuilds the adapter. The clear menu action and the
 * adapter's clear callback go through the same reload path.
 */
package com.elrilin.websoja.table

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TableWebSojaFilter
import com.elrilin.websoja.models.TypeFilter

import kotlinx.android.synthetic.main.activity_table_filter.*

class TableFilterActivity : BaseActivity(), TableFilterAdapter.Listener {

    private lateinit var myAdapter: TableFilterAdapter
    // The field is reassigned by reload. The adapter must be rebuilt whenever it changes, or the
    // rows would keep editing the old instance.
    private var filter: TableWebSojaFilter = TableWebSojaFilter()
    private lateinit var filters: List<TableFilterItem>

    companion object{
        var FILTER = "FILTER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table_filter)
        supportActionBar?.title = getString(R.string.table_websoja)

        // The list order sets the row order in the RecyclerView. The list is built once and reused
        // on every reload.
        filters = listOf(
            TableFilterItem("Tecnologia", null,false, TypeFilter.TECHNOLOGY),
            TableFilterItem("Genética (obtentora)", null,false, TypeFilter.GENETICS_BREEDER),
            TableFilterItem("Variedade (cultivar)", null,false, TypeFilter.VARIETY_CULTIVA),
            TableFilterItem("Classe (categoria)", null,false, TypeFilter.CLASS_CATEGORY),
            TableFilterItem("Estado", null,false, TypeFilter.PRODUCTION_SITE),
            TableFilterItem("Microregião", null,false, TypeFilter.AGRICULTURAL_ZONING)
        )
        // The activity is passed twice: first as the context, then as the adapter's Listener.
        myAdapter =  TableFilterAdapter(this, filters,this, filter)

        recyclerView.apply {
            setHasFixedSize(false)
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(this.context)
            adapter = myAdapter
        }

        bt_validate.setOnClickListener {
            // All six ids must be non-empty. If any one is empty, the alert appears instead of
            // navigation.
            if(filter.technologyId.isNotEmpty()
                && filter.geneticId.isNotEmpty()
                && filter.varietyId.isNotEmpty()
                && filter.classId.isNotEmpty()
                && filter.stateId.isNotEmpty()
                && filter.microRegionId.isNotEmpty()){

                // The country is always Brasil
                filter.countryId = "5af4b42b630dabd8fd6d4a4a"
                // The country is set only at submit time, so TableActivity receives it even though
                // no row edits it.
                filter.countryName = "Brasil"
                val intent = Intent(this, TableActivity::class.java)
                // The filter travels as a Parcelable, matching getParcelableExtra in
                // TableActivity.
                intent.putExtra(TableActivity.FILTER,filter)
                startActivity(intent)
            }else{
                alert("Favor preencher todos os itens do filtro")
            }

        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 200 with RESULT_OK and non-null data is handled. Any other result
        // leaves the filter unchanged.
        if(data != null  && resultCode == Activity.RESULT_OK && requestCode == 200){
            // The returned extra holds the filter as a JSON string, which Gson parses into a new
            // TableWebSojaFilter.
            val resultFilter = Gson().fromJson<TableWebSojaFilter>(
                data.getStringExtra(FILTER),
                TableWebSojaFilter::class.java
            )

            reload(resultFilter)

            // This logs the instance that reload just installed.
            Log.e("filter", filter.toString())
        }
    }

    private fun reload(filter: TableWebSojaFilter){
        this.filter=filter
        // A new adapter is built rather than the old one being notified, so every row binds again
        // against the new filter object.
        myAdapter=  TableFilterAdapter(this, filters, this, this.filter)
        recyclerView.adapter = myAdapter
    }
    // The adapter calls this with the filter it wants shown, and the activity simply rebuilds
    // around it.
    override fun clear(filter: TableWebSojaFilter) {
        reload(filter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.filter, menu)
        // Returning true makes the inflated filter menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_clear -> {
                // A freshly constructed filter replaces every choice at once.
                reload(TableWebSojaFilter())
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }
}
