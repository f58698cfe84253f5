/*
 * Loads the user's last filters from the API and shows them in one list under three tabs: all
 * entries, "multiplier" entries and "reseller" entries. onCreate adds the tabs, routes tab
 * selection to all(), multiplier() or reseller(), and then calls data(). data() fills allList,
 * derives the two subsets and redraws the selected tab. Each tab method toggles the not_found
 * placeholder on its list's emptiness and installs a fresh LastSearchAdapter.
 */
package com.elrilin.websoja.searchLast

import android.view.View
import android.widget.LinearLayout
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.google.android.material.tabs.TabLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.ReturnFilter

class LastSearchActivity : BaseActivity() {
    /**
     * This holds the full response. Entries whose multiplierOrReseller is neither value appear
     * only here.
     */
    var allList: List<Filter> = listOf()
    /**
     * Set only by a successful data() response; empty until then.
     */
    var multiplierList:List<Filter> = listOf()
    /**
     * Like multiplierList, this stays empty until data() succeeds.
     */
    var resellerList:List<Filter> = listOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_search)

        supportActionBar?.setTitle(getString(R.string.last_search))

        val tabs = findViewById<TabLayout>(R.id.menu_tabs)
        // Tab order must match positions 0, 1 and 2 in both the listener and the switch in data().
        tabs.addTab(tabs.newTab().setCustomView(R.layout.custom_tab1))
        tabs.addTab(tabs.newTab().setCustomView(R.layout.custom_tab2))
        tabs.addTab(tabs.newTab().setCustomView(R.layout.custom_tab3))

        findViewById<TabLayout>(R.id.menu_tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The non-null assertion throws if the tab callback receives null.
                when (tab!!.position) {
                    0 -> all()
                    1 -> multiplier()
                    2 -> reseller()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })


        // The RecyclerView has no adapter until this request succeeds.
        data()
    }

    fun data(){

        showProgressDialog()
        // The response arrives later in a callback. Both the success listener and the error
        // listener hide the progress dialog.
        API.FiltersLastFilters(getToken(),this,"1", "100", Response.Listener<ReturnFilter> {
            // The destructuring takes the first component of the response as results.
            val (results) = it
            // Only an empty list shows the placeholder; a null list falls into the else branch and
            // is treated as empty below.
            if (results!=null && results.size==0)
                findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
            else
                findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE

                // These assignments run after whichever branch ran, not only in else.
                allList = results ?: emptyList()
                // The comparison is exact and case-sensitive, so "Multiplier" would match neither
                // subset.
                multiplierList = allList.filter {
                    it.multiplierOrReseller=="multiplier"
                }
                resellerList = allList.filter {
                    it.multiplierOrReseller=="reseller"
                }

            // Shows the list of the currently selected tab.
            when (findViewById<TabLayout>(R.id.menu_tabs).selectedTabPosition) {
                1 -> multiplier()
                2 -> reseller()
                else -> all()
            }
            hideProgressDialog()
            },
            Response.ErrorListener {
                hideProgressDialog()
                // If the error has no message, the error's string form is shown instead.
                alert(it.message ?: it.toString())
            })
    }

    /**
     * If this runs before data() succeeds, the list is empty and only the placeholder shows.
     */
    fun multiplier(){

        if (multiplierList.size  == 0)
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(false)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // A new layout manager and adapter are set on every call, so switching tabs starts the
            // list from the top.
            adapter = LastSearchAdapter(this@LastSearchActivity,multiplierList)
        }
    }

    /**
     * This works like multiplier(), but uses resellerList.
     */
    fun reseller(){

        if (resellerList.size  == 0)
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(false)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LastSearchAdapter(this@LastSearchActivity,resellerList)
        }
    }

    /**
     * Both tab 0 and data()'s default case call this.
     */
    fun all(){

        if(allList.size==0)
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(false)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LastSearchAdapter(this@LastSearchActivity,allList)
        }
    }
}
