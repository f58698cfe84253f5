/*
 * Shows a pick-one list of options for one field of a table filter and hands the updated filter
 * back to the screen that opened it. onCreate reads the TableWebSojaFilter and a TypeFilter from
 * the intent, then values() loads the options for that type from API into the matching lateinit
 * list and copies their names into itens for TableFilterListAdapter. When a row is chosen,
 * list(position) writes that model's id and name into the filter, returns it as a gson string with
 * RESULT_OK, and finishes. Row positions match model indexes because itens is filled in the same
 * order as the model list.
 */
package com.elrilin.websoja.table

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.AgriculturaZoning
import com.elrilin.websoja.models.Genetic
import com.elrilin.websoja.models.MicroRegion
import com.elrilin.websoja.models.State
import com.elrilin.websoja.models.TableWebSojaFilter
import com.elrilin.websoja.models.Technology
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.models.Variety

import java.util.ArrayList

class TableFilterListActivity : BaseActivity(), TableFilterListAdapter.Listener {


    /**
     * Intent extra keys the caller must set: FILTER holds a TableWebSojaFilter parcelable, and
     * TYPE holds the name of a TypeFilter constant.
     */
    companion object {
        var FILTER = "FILTER"
        var TYPE = "TYPE"

    }

    private lateinit var filter: TableWebSojaFilter
    private lateinit var typeFilter: TypeFilter
    /**
     * Only the list for the active typeFilter is assigned, inside its success callback in
     * values(). list() reads that same list by position, so the lists for the other types stay
     * uninitialized and must not be read.
     */
    private lateinit var technologies: List<Technology>
    private lateinit var genetics: List<Genetic>
    private lateinit var varieties: List<Variety>
    private lateinit var categories: List<com.elrilin.websoja.models.Class>
    private lateinit var microRegions: List<MicroRegion>
    private lateinit var states: List<State>
    private lateinit var zonings: List<AgriculturaZoning>
    /**
     * Row labels for the adapter. It is declared as List but cast to ArrayList so names can be
     * appended. Its order mirrors the loaded model list, so row n always maps back to model n.
     */
    var itens: List<String>? = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table_filter_list)
        // The cast throws if the FILTER extra is missing or of another class. The TYPE extra must
        // be present and exactly match a TypeFilter name, or the !! or valueOf throws.
        filter = intent.getParcelableExtra<Parcelable>(FILTER) as TableWebSojaFilter
        typeFilter = TypeFilter.valueOf(intent.getStringExtra(TYPE)!!)
        values()

    }

    /**
     * Listener callback with the chosen row index. For example, choosing the third technology
     * gives position 2, so technologies[2].id and technologies[2].name are copied into the filter.
     * PRODUCTION_SITE fills the state fields, and AGRICULTURAL_ZONING fills the microRegion fields
     * from zonings. Types without a branch leave the filter unchanged but still return it.
     */
    override fun list(position: Int) {
        when(typeFilter){
            TypeFilter.TECHNOLOGY -> {
                filter.technologyId = technologies[position].id
                filter.technologyName = technologies[position].name}
            TypeFilter.GENETICS_BREEDER -> {filter.geneticId = genetics[position].id
                filter.geneticName = genetics[position].name}
            TypeFilter.VARIETY_CULTIVA ->{ filter.varietyId = varieties[position].id!!
                filter.varietyName = varieties[position].name!!}
            TypeFilter.CLASS_CATEGORY -> {filter.classId = categories[position].id
                filter.className = categories[position].name}
            TypeFilter.PRODUCTION_SITE -> {filter.stateName = states[position].name
                filter.stateId = states[position].id}
            TypeFilter.AGRICULTURAL_ZONING ->{ filter.microRegionName = zonings[position].name
                filter.microRegionId = zonings[position].id}
            else -> {}
        }

        val intent = Intent()
        // The result carries the filter as the string from gson(), not as a parcelable, under
        // TableFilterActivity's FILTER key. The receiver has to parse that string.
        intent.putExtra(TableFilterActivity.FILTER,filter.gson())
        setResult(Activity.RESULT_OK,intent)
        finish()
    }
    /**
     * Each branch sets the action bar title, requests the options, and hides the progress dialog
     * in both the success and the failure callback. On success, a branch fills itens and attaches
     * a vertical list with dividers to R.id.list. On failure, an alert is shown and the screen
     * stays open with an empty list. The branches differ only in the API call and in which filter
     * ids they pass.
     */
    private fun values(){
        showProgressDialog()
        when(typeFilter){
            TypeFilter.TECHNOLOGY -> {
                supportActionBar?.title = "Tecnologia"
                // The strings "1" and "500" are passed straight through to the API call, and the
                // same pair is used for genetics and varieties.
                API.TechnologyGet(this,"1","500",{
                    hideProgressDialog()
                    technologies = it.data!!
                    for (item in it.data!!){
                        (itens!! as ArrayList<String>).add(item.name)
                    }
                    findViewById<RecyclerView>(R.id.list).apply {
                        setHasFixedSize(false)
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        layoutManager = LinearLayoutManager(context)
                        adapter = TableFilterListAdapter(this@TableFilterListActivity,itens!!,this@TableFilterListActivity)
                    }
                },{
                    hideProgressDialog()
                    alert("Não foi possível carregar a lista")
                })
            }
            TypeFilter.GENETICS_BREEDER -> {
                supportActionBar?.title = "Genética (obtentora)"
                // Genetics are requested for the technologyId already stored in the filter, so
                // this list depends on an earlier technology choice.
                API.GeneticGet(this,"1","500",filter.technologyId,{
                    hideProgressDialog()
                    genetics = it.data!!
                    for (item in it.data!!){
                        (itens!! as ArrayList<String>).add(item.name)
                    }
                    findViewById<RecyclerView>(R.id.list).apply {
                        setHasFixedSize(false)
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        layoutManager = LinearLayoutManager(context)
                        adapter = TableFilterListAdapter(this@TableFilterListActivity,itens!!,this@TableFilterListActivity)
                    }
                },{
                    hideProgressDialog()
                    alert("Não foi possível carregar a lista")
                })
            }
            TypeFilter.VARIETY_CULTIVA ->{
                supportActionBar?.title = "Variedade (cultivar)"
                // Varieties are narrowed by both geneticId and technologyId from the filter.
                // Unlike the other branches, the failure alert shows the error's own message,
                // which the !! requires to be non-null.
                API.VarietyGetByGeneticIdAndTechnology(this, filter.geneticId, "1", "500", filter.technologyId, {
                    hideProgressDialog()
                    varieties = it.data!!
                    for (item in it.data!!){
                        (itens!! as ArrayList<String>).add(item.name!!)
                    }
                    findViewById<RecyclerView>(R.id.list).apply {
                        setHasFixedSize(false)
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        layoutManager = LinearLayoutManager(context)
                        adapter = TableFilterListAdapter(this@TableFilterListActivity,itens!!,this@TableFilterListActivity)
                    }
                },{
                    alert(it.message!!)
                    hideProgressDialog()
                })
            }
            TypeFilter.CLASS_CATEGORY -> {
                supportActionBar?.title = "Classe (categoria)"
                // Classes are requested with only "1", without the "500" passed by the technology,
                // genetics and variety calls.
                API.ClassGet(this,"1",{
                    hideProgressDialog()
                    categories = it.data!!
                    for (item in it.data!!){
                        (itens!! as ArrayList<String>).add(item.name)
                    }
                    findViewById<RecyclerView>(R.id.list).apply {
                        setHasFixedSize(false)
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        layoutManager = LinearLayoutManager(context)
                        adapter = TableFilterListAdapter(this@TableFilterListActivity,itens!!,this@TableFilterListActivity)
                    }
                },{
                    hideProgressDialog()
                    alert("Não foi possível carregar a lista")
                })
            }
            TypeFilter.PRODUCTION_SITE -> {
                supportActionBar?.title = "Estado"
                // States are the only list requested with the session token from getToken().
                API.CityListState(getToken(),this,{
                    hideProgressDialog()
                    states = it.data!!
                    for (item in it.data!!){
                        (itens!! as ArrayList<String>).add(item.name)
                    }
                    findViewById<RecyclerView>(R.id.list).apply {
                        setHasFixedSize(false)
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        layoutManager = LinearLayoutManager(context)
                        adapter = TableFilterListAdapter(this@TableFilterListActivity,itens!!,this@TableFilterListActivity)
                    }
                },{
                    hideProgressDialog()
                    alert("Não foi possível carregar a lista")
                })

            }
            TypeFilter.AGRICULTURAL_ZONING ->{
                supportActionBar?.title = "Microregião"
                // A micro-region can only be picked after a state. With an empty stateId, the
                // screen shows a toast and finishes before any request is made. Because setResult
                // is never called on this path, the caller receives the Android default,
                // RESULT_CANCELED. The return stops values() from going on to the request.
                if(filter.stateId.isEmpty()){
                    Toast.makeText(this,"Primeiro selecione Estado", Toast.LENGTH_LONG).show()
                    hideProgressDialog()
                    finish()
                    return
                }
                API.ZoningGet(this,{
                    hideProgressDialog()
                    // This callback delivers the zonings through component1() instead of a data
                    // field. The loop then reads the stored list, not the callback value.
                    zonings = it.component1()!!
                    for (item in zonings){
                        (itens!! as ArrayList<String>).add(item.name)
                    }
                    findViewById<RecyclerView>(R.id.list).apply {
                        setHasFixedSize(false)
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        layoutManager = LinearLayoutManager(context)
                        adapter = TableFilterListAdapter(this@TableFilterListActivity,itens!!,this@TableFilterListActivity)
                    }
                },{
                    hideProgressDialog()
                    alert("Não foi possível carregar a lista")
                })
            }
            else -> {}
        }
    }
}
