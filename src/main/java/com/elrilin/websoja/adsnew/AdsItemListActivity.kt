/*
 * Lets the user set one field of an Advertisement received through the Intent, then hands the
 * edited object back as a result. onCreate reads the advertisement and a TypeFilter, starts
 * loading the agronomic service catalogue, adds three blank service slots and calls values().
 * values() titles the screen and either fetches a list from API or adds one placeholder row, then
 * binds the RecyclerView to an AdsItemListAdapter. The adapter reports edits through the Listener
 * callbacks, which write into advertisement, listServices or listZoaneamentoAgricola. The screen
 * closes either on a row tap in list() or through the OK menu and doOk, both returning
 * advertisement.gson() under NewAdActivity.ADVERTISEMENT with RESULT_OK.
 */
package com.elrilin.websoja.adsnew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.AgriculturaZoning
import com.elrilin.websoja.models.AgronomistTrackingService
import com.elrilin.websoja.models.Class
import com.elrilin.websoja.models.Genetic
import com.elrilin.websoja.models.Pms
import com.elrilin.websoja.models.ReturnClass
import com.elrilin.websoja.models.ReturnGenetic
import com.elrilin.websoja.models.ReturnMicroRegion
import com.elrilin.websoja.models.ReturnPms
import com.elrilin.websoja.models.ReturnService
import com.elrilin.websoja.models.ReturnState
import com.elrilin.websoja.models.ReturnTechnology
import com.elrilin.websoja.models.ReturnVariety
import com.elrilin.websoja.models.ReturnZoning
import com.elrilin.websoja.models.State
import com.elrilin.websoja.models.Tax
import com.elrilin.websoja.models.Technology
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.models.Variety

/**
 * Acts as the adapter's Listener, so every callback below edits the one advertisement instance
 * that is finally serialized and returned.
 */
class AdsItemListActivity : BaseActivity(), AdsItemListAdapter.Listener {
    /**
     * Row labels handed to the adapter. They are appended in the same order as the matching loaded
     * list, so one row position indexes both. It must stay an ArrayList, because values() casts it
     * in order to add rows.
     */
    var itens: List<String>? = ArrayList()
    /**
     * Zoning entries currently picked. values() replaces it with
     * advertisement.agriculturalZonings, so the toggles in list() edit that same list object,
     * which must be an ArrayList at runtime.
     */
    private var listZoaneamentoAgricola: List<AgriculturaZoning> = ArrayList()
    /**
     * Row labels for TYPES_OF_ADS. The tapped position (0, 1 or 2) is stored as
     * typePaymentAdvertisement.
     */
    private var payments: List<String> =
        listOf("Pré-pago", "Pós-pago", "Gratuito")
    /**
     * Fixed slots for the agronomic-service rows. onCreate adds three empty services, agroService
     * overwrites them by index, and the OK handler drops unchecked ones before storing the list on
     * advertisement.
     */
    private var listServices: List<AgronomistTrackingService> = ArrayList()
    /**
     * Reset to true on every OK tap, then cleared by the first checked service that has no
     * positive price.
     */
    private var isServicesOk: Boolean = true

    /**
     * Set in onCreate from the ADVERTISEMENT extra. Every callback edits this instance.
     */
    private lateinit var advertisement: Advertisement
    /**
     * Each lateinit list is assigned only in the success callback of its request in values().
     * list() reads it by position, so reading one before its request succeeds throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var genetics: List<Genetic>
    private lateinit var varieties: List<Variety>
    private lateinit var technologies: List<Technology>
    private lateinit var pmsList: List<Pms>
    private lateinit var categories: List<Class>
    private lateinit var states: List<State>
    private lateinit var zonings: List<AgriculturaZoning>
    /**
     * Screen mode. It decides the title, the data loaded, whether the OK menu shows, and how a tap
     * or an OK is handled.
     */
    private lateinit var typeFilter: TypeFilter
    private lateinit var taxList: List<Tax>

    /**
     * Intent extra keys the caller uses to pass the filter name and the advertisement.
     */
    companion object {
        var TYPE: String = "TYPE"
        var ADVERTISEMENT: String = "ADVERTISEMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads_item_list)
        // Both extras are required. A missing ADVERTISEMENT fails the cast, and TYPE must be the
        // exact name of a TypeFilter constant or valueOf throws.
        advertisement = intent.getParcelableExtra<Parcelable>(ADVERTISEMENT) as Advertisement
        typeFilter = TypeFilter.valueOf(intent.getStringExtra(TYPE))
        // The catalogue request starts first, but its Volley callback runs on the main thread only
        // after onCreate returns, so the slots and values() below are set up before it arrives.
        getAgronomicServices()
        // three empty service slots
        for(item in 3 downTo 1){
            (listServices as ArrayList<AgronomistTrackingService>).add(AgronomistTrackingService())

        }
        // Must run after advertisement and typeFilter are set, since it branches on the filter and
        // reads advertisement ids.
        values()
    }

    /**
     * The menu is always inflated, but returning false keeps it hidden. Only these six filters get
     * the OK action; the others close through list() when a row is tapped.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.ok, menu)
        return when (typeFilter) {
            TypeFilter.PRICE -> {
                true

            }
            TypeFilter.DELIVERY_MODE -> {
                true
            }
            TypeFilter.AGRONOMIC_SERVICE -> {
                true
            }
            TypeFilter.QUANTITY -> {
                true
            }
            TypeFilter.PAYMENT_CONDITIONS -> {
                true
            }
            TypeFilter.AGRICULTURAL_ZONING -> {
                true
            }
            else -> (false)
        }
    }

    /**
     * Returns true for the OK item even when validation keeps the screen open. Every other item
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == R.id.action_ok) {
            val intent:Intent = Intent()
            isServicesOk = true
            when(typeFilter)
            {
                // Saving a quantity resets averangePrice to 0.0, typePaymentAdvertisement to -1
                // and the service list to empty before returning.
                TypeFilter.QUANTITY -> {
                    advertisement.averangePrice = 0.0
                    advertisement.typePaymentAdvertisement = -1
                    advertisement.agronomistTrackingService = mutableListOf<AgronomistTrackingService>()
                    doOk()
                }
                TypeFilter.AGRONOMIC_SERVICE-> {
                    // Only checked services are checked for a price above zero; unchecked slots
                    // are removed only once every checked one has a price. Only the first one
                    // without a price is reported, because isServicesOk then turns false. A null
                    // price on a checked service throws at the !! operator.
                    for(item in listServices){
                        if(item.checked && item.price!! <= 0 && isServicesOk){
                            alert("favor incluir preço para o campo: " + item.name)
                            isServicesOk = false
                        }
                    }
                    // Example: slots (checked, 50.0), (unchecked, 0.0), (checked, 0.0) alert for
                    // the third and keep the screen open. With the third at 20.0, the unchecked
                    // slot is removed and two services are saved. An unchecked slot's price is
                    // never read, because the && stops at checked.
                    if(isServicesOk){
                        (listServices as ArrayList<AgronomistTrackingService>).removeAll{
                            !it.checked
                        }
                        // The cast needs listServices to still be the ArrayList built in the field
                        // initializer.
                        advertisement.agronomistTrackingService = listServices as MutableList<AgronomistTrackingService>
                        Log.i("services", advertisement.agronomistTrackingService.toString())
                        doOk()
                    }

                }
                // Cash sales close at once. Otherwise interestRate, set through tax(), must be
                // above zero; for example, 0.0 shows the error toast and keeps the screen open.
                TypeFilter.PAYMENT_CONDITIONS -> {
                    if(advertisement.cash)
                    {
                        doOk()
                    }else{
                        if(advertisement.interestRate > 0){
                            doOk()
                        }else{
                            Toast.makeText(this, this.getString(R.string.error_interestRate), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                else -> {
                    doOk()
                }
            }

        } else {
            return super.onOptionsItemSelected(item)
        }
        return true;
    }

    //AdsItemListAdapter methods
    override fun tax(tax: String) {
        // A value that does not parse leaves interestRate at its previous value and only shows a
        // toast.
        try{
            advertisement.interestRate = unmask(tax).toDouble()
        }catch(ex:NumberFormatException){
            Toast.makeText(this, this.getString(R.string.error_interestRate), Toast.LENGTH_SHORT).show()
        }
    }

    override fun measure(measure: String) {
        advertisement.measure = measure
    }

    override fun quantity(quantity: String) {
        Log.i("quantidade", quantity)
        advertisement.quantity = (unmask(quantity).toDouble())
    }

    override fun deliveryMode(mode: String) {
        advertisement.delivery = mode
    }

    override fun paymentsConditions(payments: String) {
        advertisement.paymentConditions = (payments)
    }

    /**
     * index selects one of the three slots created in onCreate. Any other index makes the
     * ArrayList set throw IndexOutOfBoundsException.
     */
    override fun agroService(agroService: AgronomistTrackingService, index: Int) {
        (listServices as ArrayList<AgronomistTrackingService>)[index] = agroService

    }

    override fun description(description: String) {
        advertisement.observation = description
    }

    override fun price(price: String) {
        // Blank or whitespace-only input leaves price unchanged. Otherwise the unmasked number is
        // read as cents, so an unmasked "1234" becomes 12.34.
        if (price.trim().length > 0)
            advertisement.price = (unmask(price).toDouble()/100)
    }

    override fun cash(cash: Boolean) {
        advertisement.cash = cash
    }

    /**
     * position indexes the list loaded for the current filter, in the same order as the rows added
     * to itens. Every filter except zoning returns the advertisement once a row is tapped; the
     * production site first waits for its micro-region (setMicroRegionId). Zoning stays open so
     * several entries can be picked.
     */
    override fun list(position: Int) {

        when(typeFilter)
        {
            TypeFilter.GENETICS_BREEDER-> {
                advertisement.geneticId = genetics[position].id
                advertisement.geneticName = genetics[position].name

            }
            TypeFilter.VARIETY_CULTIVA-> {
                // Picking a variety also overwrites the technology fields with the variety's own.
                // Any null field throws at !!.
                advertisement.varietyId = varieties[position].id!!
                advertisement.varietyName = varieties[position].name!!
                advertisement.technologyName =  varieties[position].technologyName!!
                advertisement.technologyId= varieties[position].technologyId!!

            }
            TypeFilter.CLASS_CATEGORY -> {
                advertisement.classId = categories[position].id
                advertisement.className = categories[position].name
            }
            TypeFilter.PRODUCTION_SITE-> {
                advertisement.uf = states[position].uf
                advertisement.stateId = states[position].id
                // The return below skips the immediate finish, so the screen closes only when
                // setMicroRegionId's callback calls doOk.
                setMicroRegionId(advertisement.stateId)
                return
            }
            TypeFilter.TECHNOLOGY-> {
                advertisement.technologyId = technologies[position].id
                advertisement.technologyName = technologies[position].name
            }
            TypeFilter.PMS-> {
                // These are safe calls: if advertisement.pms is null, nothing is stored and the
                // screen still closes.
                advertisement.pms?.id = pmsList[position].id
                advertisement.pms?.pmsValue = pmsList[position].pmsValue
            }
            TypeFilter.TYPES_OF_ADS-> {
                // Stores the row index itself; for example, tapping "Gratuito" stores 2.
                advertisement.typePaymentAdvertisement = position
            }
            else -> {}
        }
        if(typeFilter != TypeFilter.AGRICULTURAL_ZONING) {
            // Unlike doOk, this builds a fresh Intent, so the result carries only the serialized
            // advertisement.
            var returnIntent = Intent()
            returnIntent.putExtra(NewAdActivity.ADVERTISEMENT, advertisement.gson())
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }else{
            // zoning is multi-select: toggle the tapped entry
            var agriculturaZoning = zonings[position]
            // contains and remove rely on AgriculturaZoning equality to find an earlier pick. The
            // changes reach advertisement.agriculturalZonings because both names point at the same
            // list.
            if(listZoaneamentoAgricola.contains(agriculturaZoning)){
                (listZoaneamentoAgricola as ArrayList<AgriculturaZoning>).remove(agriculturaZoning)
            }else{
                (listZoaneamentoAgricola as ArrayList<AgriculturaZoning>).add(agriculturaZoning)
            }
            advertisement.agriculturalZonings = ((listZoaneamentoAgricola))
            Log.i("zoneamento list", advertisement.agriculturalZonings.toString())
        }
    }


    //AdsItemListActivity methods
    private fun values() {
        // Done before any branch, so zoning taps toggle the advertisement's existing picks rather
        // than starting empty.
        listZoaneamentoAgricola= advertisement.agriculturalZonings
        // Among the success paths here, only the variety one hides this dialog. The error paths
        // hide it, and the getAgronomicServices callbacks hide it however that request ends.
        showProgressDialog()
        when(typeFilter)
        {
            TypeFilter.GENETICS_BREEDER-> {
                supportActionBar?.setTitle("Genética (obtentora)")
                // Sends "1", "500" and the advertisement's technologyId. The rows take each
                // genetic's name in response order.
                API.GeneticGet(this, "1",
                    "500", advertisement.technologyId,
                    Response.Listener<ReturnGenetic> { genetic ->

                        genetics = genetic.data!!
                        Log.e("genetics", genetics.toString())
                        for (item in genetic.data!!) {
                            (itens!! as ArrayList<String>).add(item.name)

                        }

                        // The list is set up only when data arrives, so the RecyclerView has no
                        // adapter until then.
                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.GENETICS_BREEDER, itens!!, this@AdsItemListActivity, advertisement)

                        }

                    },
                    Response.ErrorListener { error ->
                        alert(error.message ?: error.toString())
                        hideProgressDialog()
                    })
            }
            TypeFilter.VARIETY_CULTIVA   -> {
                supportActionBar?.setTitle("Variedade (cultivar)")
                // Sends the advertisement's geneticId together with "1", "500" and an empty
                // string.
                API.VarietyGetByGeneticIdAndTechnology(
                    this, advertisement.geneticId,
                    "1","500", "",
                    Response.Listener<ReturnVariety> { variety ->
                        hideProgressDialog()
                        varieties =  variety.data!!
                        for(item in variety.data!!){
                            (itens!! as ArrayList<String>).add(item.name!!)
                        }
                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.VARIETY_CULTIVA, itens!!, this@AdsItemListActivity, advertisement)
                        }
                    },
                    Response.ErrorListener {
                            error->
                        alert(error.message!!)
                        hideProgressDialog()
                    })

            }
            TypeFilter.CLASS_CATEGORY-> {
                supportActionBar?.setTitle("Classe (categoria)")
                // Only "1" is sent. A null data field throws at !! before any row is added.
                API.ClassGet(this, "1",
                    Response.Listener<ReturnClass>{ rc ->
                        categories =  rc.data!!
                        for (category in rc.data!!){
                            (itens!! as ArrayList<String>).add(category.name)
                        }

                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.CLASS_CATEGORY, itens!!, this@AdsItemListActivity, advertisement)

                        }

                    },
                    Response.ErrorListener { error ->
                        alert(error.message!!)
                        hideProgressDialog()
                    })
            }
            // No request is made here. The list gets exactly one row labelled with the filter
            // name, and the adapter is told TypeFilter.PRICE.
            TypeFilter.PRICE-> {
                supportActionBar?.setTitle("Preço")
                (itens!! as ArrayList<String>).add("PRICE")

                with(findViewById<RecyclerView>(R.id.list)) {
                    setHasFixedSize(false)
                    addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    layoutManager = LinearLayoutManager(getContext())
                    adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.PRICE, itens!!, this@AdsItemListActivity, advertisement)

                }

            }
            TypeFilter.PRODUCTION_SITE-> {
                supportActionBar?.setTitle("UF (local de produção)")
                // A failed request leaves the list empty and shows the error.
                API.CityListState(getToken(), this,
                    Response.Listener<ReturnState> { state ->
                        states= state.data!!
                        // Rows show each state's uf, in the same order as states, so list() can
                        // read the id at the tapped position.
                        for(item in state.data!!){
                            (itens!! as ArrayList<String>).add(item.uf)
                        }
                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.PRODUCTION_SITE, itens!!, this@AdsItemListActivity, advertisement)

                        }
                    },
                    Response.ErrorListener { error ->
                        alert(error.message ?: error.toString())
                        hideProgressDialog()
                    })
            }
            // As with price, there is no request: one labelled row, and the adapter receives the
            // filter.
            TypeFilter.DELIVERY_MODE-> {
                supportActionBar?.setTitle("Modalidade de entrega")
                (itens!! as ArrayList<String>).add("DELIVERY_MODE")

                with(findViewById<RecyclerView>(R.id.list)) {
                    setHasFixedSize(false)
                    addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    layoutManager = LinearLayoutManager(getContext())
                    adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.DELIVERY_MODE, itens!!, this@AdsItemListActivity, advertisement)

                }

            }
            // One labelled row. The three service slots are kept in listServices rather than in
            // itens.
            TypeFilter.AGRONOMIC_SERVICE-> {
                supportActionBar?.setTitle("Serviço agronômico")
                (itens!! as ArrayList<String>).add("AGRONOMIC_SERVICE")

                with(findViewById<RecyclerView>(R.id.list)) {
                    setHasFixedSize(false)
                    addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    layoutManager = LinearLayoutManager(getContext())
                    adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.AGRONOMIC_SERVICE, itens!!, this@AdsItemListActivity, advertisement)

                }

            }
            TypeFilter.AGRICULTURAL_ZONING  -> {
                supportActionBar?.setTitle("Região de atuação (Zoneamento agrícola)")
                // The Listener destructures ReturnZoning and uses its first component as the data
                // list. After data!!, the loop reads it as non-null.
                API.ZoningGet(
                    this,
                    Response.Listener<ReturnZoning> { (data) ->
                        zonings =  data!!
                        for(zoning in data){
                            (itens!! as ArrayList<String>).add(zoning.name)
                        }
                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.AGRICULTURAL_ZONING, itens!!, this@AdsItemListActivity, advertisement)

                        }

                    },
                    Response.ErrorListener{ error->
                        alert(error.message!!)
                        hideProgressDialog()
                    })

            }
            // One labelled row. The entered value returns through quantity() and measure().
            TypeFilter.QUANTITY-> {
                supportActionBar?.setTitle("Quantidade")
                (itens!! as ArrayList<String>).add("QUANTITY")

                with(findViewById<RecyclerView>(R.id.list)) {
                    setHasFixedSize(false)
                    addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    layoutManager = LinearLayoutManager(getContext())
                    adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.QUANTITY, itens!!, this@AdsItemListActivity, advertisement)

                }

            }
            // One labelled row. The entered values return through cash(), tax() and
            // paymentsConditions().
            TypeFilter.PAYMENT_CONDITIONS-> {
                supportActionBar?.setTitle("Condições de pagamento")
                (itens!! as ArrayList<String>).add("PAYMENT_CONDITIONS")

                with(findViewById<RecyclerView>(R.id.list)) {
                    setHasFixedSize(false)
                    addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    layoutManager = LinearLayoutManager(getContext())
                    adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.PAYMENT_CONDITIONS, itens!!, this@AdsItemListActivity, advertisement)

                }

            }
            TypeFilter.TECHNOLOGY-> {
                supportActionBar?.setTitle("Tecnologia")
                // Sends "1" and "500". Rows show each technology's name in response order.
                API.TechnologyGet(this, "1", "500",
                    Response.Listener<ReturnTechnology> { technology ->
                        technologies =  technology.data!!
                        for(item in technology.data!!){
                            (itens!! as ArrayList<String>).add(item.name)
                        }
                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.TECHNOLOGY, itens!!, this@AdsItemListActivity, advertisement)

                        }

                    },
                    Response.ErrorListener { error ->
                        alert(error.message!!)
                        hideProgressDialog()
                    })
            }
            TypeFilter.TYPES_OF_ADS-> {
                supportActionBar?.setTitle("Tipo de anuncio")
                (itens!! as ArrayList<String>).add("PAYMENT_CONDITIONS")

                with(findViewById<RecyclerView>(R.id.list)) {
                    setHasFixedSize(false)
                    addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    layoutManager = LinearLayoutManager(getContext())
                    adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.TYPES_OF_ADS, payments, this@AdsItemListActivity, advertisement)

                }

            }
            TypeFilter.PMS->{
                supportActionBar?.setTitle("PMS")
                // Rows show pmsValue as text. list() copies both the id and the pmsValue from the
                // same position.
                API.getPMS(this, "1", "500",
                    Response.Listener<ReturnPms> { pms ->
                        pmsList =  pms.data!!
                        for(item in pms.data!!){
                            (itens!! as ArrayList<String>).add(item.pmsValue.toString())
                        }
                        with(findViewById<RecyclerView>(R.id.list)) {
                            setHasFixedSize(false)
                            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                            layoutManager = LinearLayoutManager(getContext())
                            adapter = AdsItemListAdapter(this@AdsItemListActivity, TypeFilter.PMS, itens!!, this@AdsItemListActivity, advertisement)

                        }
                    },
                    Response.ErrorListener { error ->
                        alert(error.message!!)
                        hideProgressDialog()
                    })

            }
            else -> {}
        }


    }

    /**
     * Writes the serialized advertisement into the Intent that started this activity and returns
     * that same object. The result therefore also keeps the incoming extras, except any under the
     * same key.
     */
    fun doOk(){

        var returnIntent = getIntent()
        returnIntent.putExtra(NewAdActivity.ADVERTISEMENT, advertisement.gson())
        setResult(Activity.RESULT_OK, getIntent())
        finish()
    }

    fun getAgronomicServices(){
        // Stores the full service catalogue on advertisement.agronomistTrackingServiceList,
        // separate from the three slots in listServices. Either outcome hides the progress dialog,
        // and a failure changes nothing else.
        API.agroServicesList(this,
            Response.Listener<ReturnService> { service ->
                advertisement.agronomistTrackingServiceList = service.data!!.toMutableList()
                Log.i("Agronomic", listServices.toString())
                hideProgressDialog()
            },
            Response.ErrorListener{ error->
                hideProgressDialog()
            })
    }

    /**
     * This requests page "1" with one entry per page and keeps the first entry's id. A failed
     * request leaves microRegionId unchanged; either way the advertisement is then returned.
     */
    fun setMicroRegionId(id:String){
        // An empty data list throws at index 0 before doOk runs.
        API.MicroRegionGetByStateId(this, id, "1", "1",
            Response.Listener<ReturnMicroRegion> { region ->
                advertisement.microRegionId = region.data!![0].id
                doOk()
            },
            Response.ErrorListener { error ->
                doOk()
            })
    }
}
