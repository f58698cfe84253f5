/*
 * Lets the user set one field of a search Filter, then hands the updated filter back to the caller
 * as the activity result. onCreate reads the incoming Filter and a TypeFilter name from the
 * intent, and values() builds a one-column list for that type. Some types load their rows from the
 * API: genetics, varieties, classes, states, zonings and PMS. For these, tapping a row calls
 * list(), which copies the chosen element into the filter and finishes at once. The other types
 * get a single placeholder row that the adapter renders as a form; its callbacks write into the
 * filter, and the OK menu action returns it through doOk().
 */
package com.elrilin.websoja.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.AgriculturaZoning
import com.elrilin.websoja.models.AgroService
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.Genetic
import com.elrilin.websoja.models.Pms
import com.elrilin.websoja.models.State
import com.elrilin.websoja.models.Technology
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.models.Variety
import com.elrilin.websoja.models.Class

/**
 * The activity passes itself as the adapter's Listener, so the callbacks below are how rows write
 * their input back into the shared filter.
 */
class SearchFilterItemListActivity : BaseActivity(), SearchFilterItemListAdapter.Listener {
    /**
     * Row labels given to the adapter, built in the same order as the loaded list for the current
     * type, so a row position is also an index into that list.
     */
    var itens = mutableListOf<String>()
    /**
     * Holds agronomic service entries by slot index; onCreate seeds it with three default
     * AgroService objects, and agroService() replaces them in place.
     */
    private var listServices: MutableList<AgroService> = mutableListOf()
    private var isServicesOk = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads_item_list)

        // The FILTER extra must be present and be a Filter, or the cast throws. filter must be
        // assigned before getAgronomicServices() and values(), because both read or write it.
        filter = intent.getParcelableExtra<Parcelable>(FILTER) as Filter
        // The TYPE extra must be the exact name of a TypeFilter constant; otherwise valueOf throws
        // and the activity fails during creation.
        typeFilter = TypeFilter.valueOf(intent.getStringExtra(TYPE))
        getAgronomicServices()
        // Three placeholder slots are created so agroService() can later assign by index 0..2
        // without growing the list.
        for (i in 1..3){
            listServices.add(AgroService())
        }

        // Called last, once filter and typeFilter are set, because every branch of values() reads
        // typeFilter and passes filter to the adapter.
        values()
    }

    /**
     * The OK action is offered only for the five types that values() renders as a single form row.
     * List types finish from list() when a row is tapped, so they need no confirm button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ok, menu)

        // Return true to display menu
        return when (typeFilter) {
            TypeFilter.PRICE, TypeFilter.DELIVERY_MODE, TypeFilter.AGRONOMIC_SERVICE, TypeFilter.QUANTITY, TypeFilter.PAYMENT_CONDITIONS ->
                true
            else ->
                false
        }
    }

    /**
     * OK writes any pending service selection into the filter, then returns the filter through
     * doOk(); other menu items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_ok -> {
                val returnIntent = Intent()
                isServicesOk = true
                // Confirming a quantity resets agronomistTrackingService to an empty list before
                // returning the filter.
                if (typeFilter == TypeFilter.QUANTITY){
                    filter.agronomistTrackingService = mutableListOf()
                    doOk()
                }else{
                    if (typeFilter == TypeFilter.AGRONOMIC_SERVICE){
                        // Keep only the services the user checked
                        listServices.removeAll { !it.checked }
                        // The filter now refers to the same list object as listServices rather
                        // than a copy.
                        filter.agronomistTrackingService = listServices
                        Log.i("services", filter.agronomistTrackingService.toString())

                        doOk()
                    }else{
                        doOk()
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun tax(tax: String) {
        filter.interestRate = unmask(tax).toDouble()
    }

    override fun measure(measure: String) {
        filter.measure = measure
    }

    override fun quantity(quantity: String) {
        filter.quantity = unmask(quantity).toDouble()
    }

    override fun deliveryMode(mode: String) {
        filter.delivery = mode
    }

    override fun paymentsConditions(payments: String) {
        filter.paymentConditions = payments
    }

    override fun cash(cash: Boolean) {
    }

    override fun price(price: Long) {
    }

    /**
     * index must be an existing slot (0..2 after onCreate), or set() throws
     * IndexOutOfBoundsException. The entry in that slot is replaced, not merged.
     */
    override fun agroService(agroService: AgroService, index: Int) {

        listServices[index] = agroService
        Log.i("services", listServices.toString())
    }

    /**
     * position is the tapped row. Because itens was filled in the same order as the list loaded
     * for typeFilter, position selects that element directly. For example, tapping row 2 under
     * PRODUCTION_SITE copies the uf, id and name of states[2].
     */
    override fun list(position: Int) {
        when (typeFilter) {
            TypeFilter.GENETICS_BREEDER -> {
                filter.geneticId = genetics[position].id
                filter.geneticName = genetics[position].name
            }
            TypeFilter.VARIETY_CULTIVA -> {
                filter.varietyId = varieties[position].id
                filter.varietyName = varieties[position].name
            }
            TypeFilter.CLASS_CATEGORY -> {
                filter.classId = categories[position].id
                filter.className = categories[position].name
            }
            // Three fields are copied from the same state so uf, id and name stay consistent with
            // each other.
            TypeFilter.PRODUCTION_SITE -> {
                filter.uf = states[position].uf
                filter.stateId = states[position].id
                filter.stateName = states[position].name
            }

            TypeFilter.AGRICULTURAL_ZONING -> {
                // Only one zoning is kept: the list is cleared, then the tapped one is added.
                val zoning = zonings[position]
                filter.agriculturalZonings.clear()
                filter.agriculturalZonings.add(zoning)
            }
            TypeFilter.PMS -> {
                // Safe calls: if filter.pms is null, neither id nor name is set, and the filter is
                // returned without a PMS choice.
                filter.pms?.id = pmsList[position].id
                filter.pms?.name = pmsList[position].pmsValue
            }
            TypeFilter.TECHNOLOGY -> {
                filter.technologyId = technologies[position].id
                filter.technologyName = technologies[position].name
            }
            else -> {}
        }
        // A fresh Intent carries the filter in the form produced by filter.gson() under FILTER;
        // the caller reads that result, not the Parcelable it sent.
        val returnIntent = Intent().apply {
            putExtra(FILTER, filter.gson())
        }
        setResult(Activity.RESULT_OK, returnIntent)
        // Finishing here is why list types need no OK menu item.
        finish()
    }

    private lateinit var typeFilter: TypeFilter
    private lateinit var filter: Filter
    private val payments = listOf(
        "Pré-pago",
        "Pós-pago",
        "Gratuito"
    )

    /**
     * Each lateinit list is assigned only inside the matching API success callback in values().
     * list() reads them, which works only because rows exist only after that callback has filled
     * itens.
     */
    private lateinit var genetics: List<Genetic>
    private lateinit var technologies: List<Technology>
    private lateinit var varieties: List<Variety>
    private lateinit var categories: List<Class>
    private lateinit var states: List<State>
    private lateinit var zonings: List<AgriculturaZoning>
    private lateinit var pmsList: List<Pms>

    /**
     * Shows the progress dialog, titles the screen for typeFilter, then fills itens and attaches
     * the adapter. Remote types do this inside the API callback; form types do it immediately with
     * one placeholder string.
     */
    private fun values() {
        showProgressDialog()
        when (typeFilter) {
            TypeFilter.GENETICS_BREEDER -> {
                supportActionBar?.title = "Genética (obtentora)"

                // The "1" and "500" arguments are passed unchanged to API.GeneticGet, and the
                // genetics are looked up for the filter's current technologyId.
                API.GeneticGet(this, "1", "500", filter.technologyId, Response.Listener {
                    // The !! throws if the response has no data, so a null payload ends in an
                    // exception rather than an empty list.
                    genetics = it.data!!
                    genetics.forEach { item ->
                        itens.add(item.name)
                    }

                    // The RecyclerView is configured inside the success callback, so the list
                    // stays empty until the response arrives.
                    val recyclerView: RecyclerView = findViewById(R.id.list)

                    recyclerView.setHasFixedSize(false)

                    recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            recyclerView.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter =
                        SearchFilterItemListAdapter(this, TypeFilter.GENETICS_BREEDER, itens, this, filter)
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }
            TypeFilter.VARIETY_CULTIVA -> {
                supportActionBar?.title = "Variedade (cultivar)"

                // Varieties depend on both the genetic and the technology already chosen in the
                // filter, so they are only meaningful after a genetic has been picked.
                API.VarietyGetByGeneticIdAndTechnology(this, filter.geneticId, "1", "500", filter.technologyId, Response.Listener {
                    varieties = it.component1()!!
                    varieties.forEach { item ->
                        itens.add(item.name!!)
                    }

                    val recyclerView: RecyclerView = findViewById(R.id.list)

                    recyclerView.setHasFixedSize(false)

                    recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            recyclerView.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter =
                        SearchFilterItemListAdapter(this, TypeFilter.VARIETY_CULTIVA, itens, this, filter)
                    // The dialog is hidden before the empty check, so the alert that follows is
                    // not covered by the progress dialog.
                    hideProgressDialog()

                    // An empty result still installs an adapter with no rows; the user is told why
                    // the list is blank.
                    if (varieties.isEmpty()){
                        alert("Não há variedades para a genética selecionada")
                    }
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }
            TypeFilter.CLASS_CATEGORY -> {
                supportActionBar?.title = "Classe (categoria)"

                // Only "1" is passed to ClassGet, with no technology or genetic constraint.
                API.ClassGet(this, "1", Response.Listener {
                    categories = (it.data!!)
                    categories.forEach { item ->
                        itens.add(item.name)
                    }

                    val recyclerView: RecyclerView = findViewById(R.id.list)

                    recyclerView.setHasFixedSize(false)

                    recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            recyclerView.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter =
                        SearchFilterItemListAdapter(this, TypeFilter.CLASS_CATEGORY, itens, this, filter)
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }
            TypeFilter.PAYMENT_CONDITIONS -> {
                supportActionBar?.title = "Condições de pagamento"
                // Form types add one marker string, so the adapter gets exactly one row and
                // typeFilter tells it which form to draw.
                itens.add("PAYMENT_CONDITIONS")
                val recyclerView: RecyclerView = findViewById(R.id.list)

                recyclerView.setHasFixedSize(false)

                recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        recyclerView.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter =
                    SearchFilterItemListAdapter(this, TypeFilter.PAYMENT_CONDITIONS, itens, this, filter)
            }
            TypeFilter.PRICE -> {
                supportActionBar?.title = "Preço"
                itens.add("PRICE")
                val recyclerView: RecyclerView = findViewById(R.id.list)

                recyclerView.setHasFixedSize(false)

                recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        recyclerView.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = SearchFilterItemListAdapter(this, TypeFilter.PRICE, itens, this, filter)
            }
            TypeFilter.PRODUCTION_SITE -> {
                supportActionBar?.title = "UF (local de produção)"

                // Unlike the other API calls, this one also sends getToken().
                API.CityListState(getToken(), this, Response.Listener {
                    states = (it.data!!)
                    states.forEach { item ->
                        itens.add(item.uf)
                    }

                    val recyclerView: RecyclerView = findViewById(R.id.list)

                    recyclerView.setHasFixedSize(false)

                    recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            recyclerView.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter =
                        SearchFilterItemListAdapter(this, TypeFilter.PRODUCTION_SITE, itens, this, filter)
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }
            TypeFilter.DELIVERY_MODE -> {
                supportActionBar?.title = "Modalidade de entrega"
                itens.add("DELIVERY_MODE")
                val recyclerView: RecyclerView = findViewById(R.id.list)

                recyclerView.setHasFixedSize(false)

                recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        recyclerView.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter =
                    SearchFilterItemListAdapter(this, TypeFilter.DELIVERY_MODE, itens, this, filter)
            }
            TypeFilter.AGRONOMIC_SERVICE -> {
                supportActionBar?.title = "Serviço agronômico"
                // The services form writes into listServices through agroService(), and that list
                // is filtered by checked state when OK is pressed.
                itens.add("AGRONOMIC_SERVICE")
                val recyclerView: RecyclerView = findViewById(R.id.list)

                recyclerView.setHasFixedSize(false)

                recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        recyclerView.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter =
                    SearchFilterItemListAdapter(this, TypeFilter.AGRONOMIC_SERVICE, itens, this, filter)
            }
            TypeFilter.AGRICULTURAL_ZONING -> {
                supportActionBar?.title = "Região de atuação (Zoneamento agrícola)"
                API.ZoningGet(this, Response.Listener {
                    zonings = it.component1()!!
                    zonings.forEach { item ->
                        itens.add(item.name)
                    }
                    val recyclerView: RecyclerView = findViewById(R.id.list)

                    recyclerView.setHasFixedSize(false)

                    recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            recyclerView.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter =
                        SearchFilterItemListAdapter(this, TypeFilter.AGRICULTURAL_ZONING, itens, this, filter)
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }
            TypeFilter.PMS -> {
                supportActionBar?.title = "PMS"
                API.getPMS(this, "1", "500", Response.Listener {
                    pmsList = it.data!!
                    // pmsValue is turned into a string for display; list() copies it into
                    // filter.pms.name.
                    pmsList.forEach { item ->
                        itens.add(item.pmsValue.toString())
                    }
                    val recyclerView: RecyclerView = findViewById(R.id.list)

                    recyclerView.setHasFixedSize(false)

                    recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            recyclerView.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter =
                        SearchFilterItemListAdapter(this, TypeFilter.PMS, itens, this, filter)
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }

            TypeFilter.QUANTITY -> {
                supportActionBar?.title = "Quantidade"
                // Pressing OK for QUANTITY also clears agronomistTrackingService before returning.
                itens.add("QUANTITY")
                val recyclerView: RecyclerView = findViewById(R.id.list)

                recyclerView.setHasFixedSize(false)

                recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        recyclerView.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter =
                    SearchFilterItemListAdapter(this, TypeFilter.QUANTITY, itens, this, filter)
            }
            else -> {}
        }
    }

    /**
     * Runs for every filter type. On success it stores the full service catalogue in
     * filter.agronomistTrackingServiceList, separate from the selection in
     * agronomistTrackingService, and hides the progress dialog.
     */
    fun getAgronomicServices(){
        API.agroServicesList(this, Response.Listener {
            filter.agronomistTrackingServiceList = it.data!!.toMutableList()
            hideProgressDialog()
            Log.i("Agronomic", listServices.toString())
        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        })
    }

    /**
     * Puts the filter (as filter.gson()) into the activity's own launching intent and returns that
     * same intent as the result, so the original extras, TYPE included, travel back with it.
     */
    fun doOk(){
        intent.putExtra(FILTER, filter.gson())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    /**
     * Extra keys shared with callers: TYPE names the TypeFilter constant, and FILTER carries the
     * filter in both directions.
     */
    companion object {
        var TYPE = "TYPE"

        var FILTER = "FILTER"
    }
}
