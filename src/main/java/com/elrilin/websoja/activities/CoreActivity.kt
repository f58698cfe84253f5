/*
 * Runs the main search screen inside a navigation drawer. It builds up a Filter from three tabs, a
 * row of technology chips loaded from the API, and a list of filter rows whose dialogs report back
 * through listener callbacks. It then hands that Filter to ResultSearchAcitivity. Filter changes
 * from the list, dialogs and chips go through reload, which replaces the shared filter field and
 * rebuilds the list adapter around it. onCreate registers the push device id and routes an opened
 * push to its screen, while onResume refreshes the drawer, login labels and the
 * pending-notification badge.
 */
package com.elrilin.websoja.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Response
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.elrilin.websoja.AppWebSoja
import com.elrilin.websoja.R
import com.elrilin.websoja.adsnew.NewAdActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.catalog.activities.CatalogFilterActivity
import com.elrilin.websoja.contact.ContactActivity
import com.elrilin.websoja.message.MessageActivity
import com.elrilin.websoja.models.Device
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.ReturnAdvertisementSingle
import com.elrilin.websoja.models.ReturnTechnology
import com.elrilin.websoja.models.RouteNotification
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.Technology
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.myads.MyAdsActivity
import com.elrilin.websoja.myads.MyAdsDetailsActivity
import com.elrilin.websoja.mycards.MyCardsActivity
import com.elrilin.websoja.myprofile.MyProfileActivity
import com.elrilin.websoja.myprofile.MyProfileLoginActivity
import com.elrilin.websoja.notifications.NotificationsActivity
import com.elrilin.websoja.research.activities.SurveyListActivity
import com.elrilin.websoja.savedads.SavedAdsActivity
import com.elrilin.websoja.search.ResultSearchAcitivity
import com.elrilin.websoja.search.SearchFilterAdapter
import com.elrilin.websoja.search.SearchFilterChipsAdapter
import com.elrilin.websoja.search.SearchFilterItemListDialogFragment
import com.elrilin.websoja.search.SearchFilterPriceItemListDialogFragment
import com.elrilin.websoja.searchLast.LastSearchActivity
import com.elrilin.websoja.searchSaved.SavedSearchActivity
import com.elrilin.websoja.table.TableFilterActivity
import com.elrilin.websoja.ui.Core
import com.onesignal.OneSignal
import kotlinx.android.synthetic.main.activity_core.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONException

/**
 * The activity is itself the drawer click handler and the listener for both search adapters and
 * both filter dialogs. The adapters and dialogs it creates call straight back into it, and the
 * filter-list and dialog callbacks all end in reload.
 */
class CoreActivity : BaseActivity(), AnkoLogger,
    View.OnClickListener,
    SearchFilterChipsAdapter.Listener,
    SearchFilterAdapter.Listener,
    SearchFilterItemListDialogFragment.Listener,
    SearchFilterPriceItemListDialogFragment.Listener {

    /**
     * Holds the search criteria being edited. The tabs and chips change this object in place,
     * while reload replaces it with whatever Filter it is given.
     */
    private var filter: Filter = Filter()
    /**
     * Holds the technologies in the order the server returned them, and stays empty until that
     * response arrives. selected maps a chip position to an entry here using an offset of one.
     */
    private var technologies: List<Technology> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The toggle links the toolbar's home button to the drawer, and syncState shows the icon
        // that matches the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        // Registers this device's push id each time the activity is created. The same method with
        // false is used for logging out.
        checkPush(true)
        technologies()

        Log.i("Profile na core", prefManager!!.auth.toString())

        // This button only closes the drawer; it does not start a search.
        bt_search.onClick {
            drawer_layout.closeDrawer(findViewById<NavigationView>(R.id.nav_view))
        }

        menu_tabs.addTab(menu_tabs.newTab().setCustomView(R.layout.custom_tab1))
        menu_tabs.addTab(menu_tabs.newTab().setCustomView(R.layout.custom_tab2))
        menu_tabs.addTab(menu_tabs.newTab().setCustomView(R.layout.custom_tab3))

        menu_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Only the tab's position is used here, and it writes into the filter object current
            // at the moment of selection. Position 0 clears the field, 1 sets "multiplier" and 2
            // sets "reseller". No reload follows, so the list is not rebuilt.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0 ->{
                        filter.multiplierOrReseller = ""
                    }
                    1 ->{
                        filter.multiplierOrReseller = "multiplier"
                    }
                    2 ->{
                        filter.multiplierOrReseller = "reseller"
                    }
                }
            }

        })
        // The order of these rows is the order of the filter list. A row position reported by the
        // adapter is used directly as an index into this array.
        filters = arrayOf(
            TableFilterItem("Genética (obtentora)", type = TypeFilter.GENETICS_BREEDER),
            TableFilterItem("Variedade (cultivar)", type = TypeFilter.VARIETY_CULTIVA),
            TableFilterItem("Classe (categoria)", type = TypeFilter.CLASS_CATEGORY),
            TableFilterItem("Medida", type = TypeFilter.QUANTITY),
            TableFilterItem("Preço", type = TypeFilter.PRICE),
            TableFilterItem("UF (local de produção)", type = TypeFilter.PRODUCTION_SITE),
            TableFilterItem("Condições de pagamento", type = TypeFilter.PAYMENT_CONDITIONS),
            TableFilterItem("PMS peso de mil sementes (gramas)" , type = TypeFilter.PMS),
            TableFilterItem("Germinação mínima (%)", type = TypeFilter.GERMINATION_PERCENTAGE),
            TableFilterItem("Modalidade de entrega", type = TypeFilter.DELIVERY_MODE),
            TableFilterItem("Serviço de acompanhamento agronômico", type = TypeFilter.AGRONOMIC_SERVICE),
            TableFilterItem("Região de atuação (Zoneamento agrícola)", type = TypeFilter.AGRICULTURAL_ZONING),
            TableFilterItem("Safra de produção", type = TypeFilter.PRODUCTION_HARVEST),
            TableFilterItem("Peneira", type = TypeFilter.SIEVE),
            TableFilterItem("Unidade de comercialização", type = TypeFilter.COMMERCIALIZATION_UNIT),
            TableFilterItem("Grupo de maturação", type = TypeFilter.MATURATION),
            TableFilterItem("Tipos de resistências", type = TypeFilter.TYPES_OF_RESISTANCE)
        )
        adapterFilter = SearchFilterAdapter(this,filters,this, filter)
        recyclerView.adapter = adapterFilter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(false)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        bt_search_core.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The filter is attached before reload swaps the field for an empty Filter. That
                // way the results screen gets the selections, and this screen comes back with a
                // blank list.
                intent = Intent(this@CoreActivity, ResultSearchAcitivity::class.java)
                intent.putExtra(ResultSearchAcitivity.FILTER, filter)
                reload(Filter())
                startActivity(intent)
            }
        })


        // When Core.push_deslogado is set, it opens the notifications screen. With a payload,
        // every "route" value, matched or not, leads to NotificationsActivity.
        if (Core.push_deslogado != null) {
            val notification = Core.push_deslogado.notification
            val data = notification.payload.additionalData
            if (data != null) {
                Log.i("push", data.toString())

                try {
                    val route = data.getInt("route")
                    when (route) {
                        0 -> {
                            startActivity<NotificationsActivity>()
                            }
                        1 -> {
                            startActivity<NotificationsActivity>()
                        }
                        2 -> {
                            startActivity<NotificationsActivity>()}
                        3 -> {
                            startActivity<NotificationsActivity>()}
                        4 -> {
                            startActivity<NotificationsActivity>()}
                        5 -> {
                            startActivity<NotificationsActivity>()}
                        else -> {
                            startActivity<NotificationsActivity>()
                        }
                    }
                    // Core.push_deslogado is cleared only after the route was read. If getInt
                    // throws because "route" is missing or not an int, the field stays set.
                    Core.push_deslogado = null
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // A push with no additional data still opens the notifications screen, refreshes
                // the badge and clears Core.push_deslogado.
                startActivity(Intent(this, NotificationsActivity::class.java))
                notificationsCount()
                Core.push_deslogado = null
            }
        }
        // An opened push of a logged-in user leads to the screen its route names, once.
        routeNotification()
        AppWebSoja.routeNotification = null
    }

    override fun onResume() {
        super.onResume()
        // Running this on each resume updates the login labels and the badge after coming back
        // from the login, profile or logout flows.
        fillTela()
    }

    fun fillTela(){
        configMenu()
        notificationsCount()
        // A logged-out user sees the login prompt text and no logout button; a logged-in user sees
        // the profile text and the logout button.
        if(!prefManager!!.checkLogin()){
            bt_profile.text = "Fazer Login ou Cadastrar"
            bt_logout.visibility =  View.GONE
        }else{
            bt_profile.text =  "Meu Perfil"
            bt_logout.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            // Only request code 200 is handled. The FILTER extra is read as a JSON string and
            // turned into a Filter by Gson, and that Filter replaces the current one.
            if (requestCode == 200) {
                val adSaved = Gson().fromJson(data.getStringExtra(FILTER), Filter::class.java)
                reload(adSaved)
            }
        }
    }

    /**
     * Most drawer entries open only after checkLogin passes. The price table and catalogue open
     * without a login, and the profile entry picks the login or the profile screen.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.bt_lastsearch -> {
                if(checkLogin())
                startActivity<LastSearchActivity>()
            }
            R.id.bt_save_search -> {
                if(checkLogin())
                startActivity<SavedSearchActivity>()
            }
            R.id.bt_save_ads -> {
                if(checkLogin())
                startActivity<SavedAdsActivity>()
            }
            R.id.bt_new_ads -> {
                if(checkLogin())
                startActivity<NewAdActivity>()
            }
            R.id.bt_my_ads -> {
                if(checkLogin())
                startActivity<MyAdsActivity>()
            }
            R.id.bt_my_cards -> {
                if(checkLogin())
                startActivity<MyCardsActivity>()
            }
            R.id.bt_price_table -> {
                startActivity<TableFilterActivity>()
            }
            R.id.bt_catalogue -> {
                startActivity<CatalogFilterActivity>()
            }
            R.id.bt_profile -> {

                if(!prefManager!!.checkLogin())
                startActivity<MyProfileLoginActivity>()
                else
                    startActivity<MyProfileActivity>()

            }
            R.id.bt_contact -> {
                if(checkLogin())
                startActivity<ContactActivity>()
            }
            R.id.bt_messages -> {
                if(checkLogin())
                startActivity<MessageActivity>()
            }
            R.id.bt_survey -> {
                if(checkLogin())
                startActivity<SurveyListActivity>()
            }
            R.id.bt_notifications -> {
                if(checkLogin())
                startActivity<NotificationsActivity>()
            }
            R.id.bt_logout -> {
                val msg = getString(R.string.logout_prompt)
                // On confirm, the device is unregistered and the token cleared. The local
                // logoutUser call happens only in checkPush's success callback, so prefManager
                // still reports a login if that request fails, and an alert tells so.
                alertChoice(msg) { result ->
                    if (result) {
                        Log.i("Logout","logout")
                        checkPush(false)
                        clearToken(applicationContext)
                    }
                }
            }
        }
        // The drawer closes after every click, including when a login or logout dialog has just
        // been shown.
        drawer_layout.closeDrawer(GravityCompat.START)
    }

    private fun notificationsCount(){
        API.ProfileHasPendingNotification(this, Response.Listener {
            // The response is unpacked through its first component and cast to Double. Any count
            // above zero shows the badge; zero or less hides it.
            val (count) =  it
            if ((count as Double) > 0) hasNotifications.visibility = View.VISIBLE
            else hasNotifications.visibility = View.GONE
        }, Response.ErrorListener {
            it.message?.let { it1 -> alert(it1) }
        })
    }

    private fun technologies() {
        // The strings "1" and "150" are passed to TechnologyGet exactly as written.
        API.TechnologyGet(this, "1", "150", Response.Listener<ReturnTechnology> { technology ->
            val (data) = technology
            technologies = data!!

            val dataStr = ArrayList<String>()
            // "Todas" sits at chip position 0, ahead of the names, which are added in the same
            // order as technologies. Chip position n therefore matches technologies[n - 1].
            dataStr.add("Todas")
            for(item in data){
                dataStr.add(item.name!!)
            }

            chips.setHasFixedSize(false)
            chips.layoutManager = LinearLayoutManager(chips.context, RecyclerView.HORIZONTAL, false)
            // The chips adapter is created only inside the success callback, so no chip can be
            // tapped before technologies is filled.
            chips.adapter = SearchFilterChipsAdapter(this, dataStr, this)

        }, Response.ErrorListener {
            it.message?.let { it1 -> alert(it1) }
            // Only the error path hides the progress dialog here; this method never shows one.
            hideProgressDialog()
        })
    }

    /**
     * System opens notifications, and the three proposal routes open messages. RequestPayment puts
     * MyAdsActivity underneath and, if referenceId is set, fetches that ad and opens its details
     * on top. Any other value does nothing.
     */
    private fun routeNotification() {
        if (AppWebSoja.routeNotification != null) {
            when (AppWebSoja.routeNotification) {
                RouteNotification.System -> startActivity<NotificationsActivity>()
                RouteNotification.LimitProposal -> startActivity<MessageActivity>()
                RouteNotification.NewProposal -> startActivity<MessageActivity>()
                RouteNotification.ChangeProposal -> startActivity<MessageActivity>()
                RouteNotification.RequestPayment -> {
                    startActivity<MyAdsActivity>()
                    // The progress dialog is hidden on every exit from this branch: a missing id,
                    // a successful fetch or an API error.
                    showProgressDialog()
                    if (AppWebSoja.referenceId == null) {
                        hideProgressDialog()
                        return
                    }
                    API.AdvertisementDetails(this,
                            AppWebSoja.referenceId, Response.Listener<ReturnAdvertisementSingle> { it ->
                        val (advertisement) = it
                        val intent1 = Intent(this@CoreActivity, MyAdsDetailsActivity::class.java)
                        intent1.putExtra(MyAdsDetailsActivity.ADVERTISEMENT, advertisement)
                        startActivity(intent1)
                        hideProgressDialog()
                    }, Response.ErrorListener {
                        it.message?.let { it1 -> alert(it1) }
                        hideProgressDialog()
                    })
                }
                else -> {
                }
            }
        }
    }

    private fun configMenu() {
        // Despite its name, token holds the user's role. A "farmer" role hides the containerVender
        // section, and any other role shows it.
        val token = prefManager!!.auth.role
       if(token == "farmer"){
           containerVender.visibility = View.GONE
       }else{
           containerVender.visibility = View.VISIBLE
       }


        // All drawer buttons are routed to onClick. Because this runs on every resume, the same
        // listener is simply set again.
        bt_lastsearch.setOnClickListener(this)
        bt_save_search.setOnClickListener(this)
        bt_save_ads.setOnClickListener(this)
        bt_new_ads.setOnClickListener(this)
        bt_my_ads.setOnClickListener(this)
        bt_my_cards.setOnClickListener(this)
        bt_price_table.setOnClickListener(this)
        bt_catalogue.setOnClickListener(this)
        bt_profile.setOnClickListener(this)
        bt_contact.setOnClickListener(this)
        bt_messages.setOnClickListener(this)
        bt_survey.setOnClickListener(this)
        bt_notifications.setOnClickListener(this)
        bt_logout.setOnClickListener(this)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.core, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear -> {
                restartActivity()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Starting a fresh CoreActivity and finishing this one puts the filter, tabs and chips back to
     * their defaults.
     */
    private fun restartActivity() {
        val intent = Intent(this, CoreActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Assigned once in onCreate. reload sets a new adapter on the list but does not update this
     * field.
     */
    private lateinit var adapterFilter: SearchFilterAdapter
    /**
     * Assigned in onCreate before any adapter or dialog exists, so the callbacks that index it run
     * only after it is set.
     */
    private lateinit var filters: Array<TableFilterItem>


    /**
     * Genetic and variety are cleared and the list is rebuilt first; the technology is then set on
     * that same filter object. For example, tapping the chip at position 3 stores technologies[2].
     * "Todas" clears the technology instead.
     */
    override fun selected(text: String, position: Int) {
        filter.geneticId = ""
        filter.geneticName = ""
        filter.varietyId = ""
        filter.varietyName = ""
        reload(filter)

        if (text != "Todas"){
            filter.technologyName = text
            filter.technologyId = technologies[position - 1].id
        } else {
            filter.technologyName = ""
            filter.technologyId = ""
        }
    }

    override fun searchFilterItemListDialogFragment(position: Int) {
        // The row at this position decides which options the dialog offers. The dialog also
        // receives the current filter and reports back through onItemClicked or clear.
        SearchFilterItemListDialogFragment.newInstance(filters[position], filter).show(supportFragmentManager, "dialog")
    }

    override fun searchFilterPriceItemListDialogFragment(position: Int) {
        // The price dialog ignores position because it edits only the price fields of the current
        // filter.
        SearchFilterPriceItemListDialogFragment.newInstance(filter).show(supportFragmentManager, "dialog")
    }

    override fun clear(filter: Filter) {
        reload(filter)
    }

    override fun onItemClicked(filter: Filter) {
        reload(filter)
    }

    override fun price(filter: Filter) {
        reload(filter)
    }

    /**
     * The filter list gets a whole new adapter bound to the new filter instead of a change
     * notification. This keeps the list and the field pointing at the same object.
     */
    private fun reload(data: Filter) {
        Log.i("filter", data.toString())
        filter = data
        recyclerView.adapter = SearchFilterAdapter(this, filters, this, filter)
    }

    companion object {
        /**
         * This is the extra key onActivityResult reads the JSON-encoded Filter from.
         */
        var FILTER = "FILTER"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the running activity receives a new intent, pending system-notification data is
        // consumed here.
        tryPush()
    }

    private fun checkLogin():Boolean{
        // When logged out, this shows a dialog whose agree button opens the login screen and
        // returns false at once without waiting for an answer. When logged in, it returns true.
        if(!prefManager!!.checkLogin()){
            val dialog = MaterialDialog(this)
            dialog.title(R.string.app_name)
            dialog.message(R.string.your_message_login)
            dialog.positiveButton(R.string.agree)
            dialog.negativeButton(R.string.disagree)
            dialog.positiveButton(R.string.agree, null) {
                startActivity<MyProfileLoginActivity>()
            }
            dialog.show()
            return false
        }else{
            return true
        }
    }

    private fun tryPush() {
        // Every branch below is empty, so the only effect is clearing typeSystemNotification and
        // typeSystemNotificationUrl once a value was found.
        val push = AppWebSoja.typeSystemNotification
        if (push != null) {
            when (push) {
                RouteNotification.System -> { }
                RouteNotification.LimitProposal -> { }
                RouteNotification.NewProposal -> { }
                RouteNotification.ChangeProposal -> { }
                else -> { }
            }
            AppWebSoja.typeSystemNotification = null
            AppWebSoja.typeSystemNotificationUrl = null
        }

    }
    /**
     * This is called from checkPush's success callback after an unregister. It clears the stored
     * login and refreshes the drawer, so the logout button disappears.
     */
    fun logout(){
        prefManager!!.logoutUser()
        fillTela()
    }

    /**
     * A status of true registers this device's OneSignal user id with the profile, and false
     * unregisters it. The request is sent only once OneSignal delivers the ids in its callback.
     */
    fun checkPush(status:Boolean){
        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String, registrationId: String) {
                Log.e("OneSignal.idsAvailable", userId)

                API.ProfileRegisterUnRegisterDeviceId(this@CoreActivity, Device(userId,status).gson(), Response.Listener {
                    Log.e("resp", it.message!!)
                    // Only the unregister path goes on to clear the local login; a successful
                    // register changes nothing on screen.
                    if(!status)
                        logout()
                },
                        Response.ErrorListener {
                            // A failed unregister keeps the login, and the log-out says why.
                            if(!status)
                                alert(it.message ?: "Algo deu errado, tente novamente!")
                        })

            }
        })

    }

}
