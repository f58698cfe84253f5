/*
 * Shows the user's saved searches in one list under three tabs: all, multiplier and reseller.
 * onCreate builds the tabs and a tab listener, then calls data(), which loads the filters, splits
 * them into three lists held as fields and redraws whichever tab is selected. Picking a tab calls
 * all(), multiplier() or reseller(), each of which sets the not-found notice and gives the
 * RecyclerView a new adapter over its list. The adapter reaches back through delete(), which
 * reloads everything with data().
 */
package com.elrilin.websoja.searchSaved

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.ReturnFilter

class SavedSearchActivity : BaseActivity(), SavedSearchAdapter.Listener {

    /**
     * Holds every filter from the last load; the other two lists are filtered from it, so data()
     * rebuilds all three together.
     */
    var allList: List<Filter> = emptyList()
    /**
     * Assigned only in data()'s success callback, so choosing tab 1 or 2 before the first load
     * finishes shows an empty list.
     */
    var multiplierList: List<Filter> = emptyList()
    /**
     * A filter whose multiplierOrReseller is neither value, or null, is listed only under tab 0.
     */
    var resellerList: List<Filter> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_search)

        supportActionBar?.title = this.getString(R.string.saved_search)

        // The notice text is fixed here; each list method only toggles whether it shows.
        findViewById<TextView>(R.id.description).text = "Nenhuma busca salva encontrada"

        // Tabs are added in this order so positions 0, 1 and 2 match the cases in onTabSelected
        // and in data().
        findViewById<TabLayout>(R.id.menu_tabs).run {
            addTab(findViewById<TabLayout>(R.id.menu_tabs).newTab().setCustomView(R.layout.custom_tab1))
            addTab(findViewById<TabLayout>(R.id.menu_tabs).newTab().setCustomView(R.layout.custom_tab2))
            addTab(findViewById<TabLayout>(R.id.menu_tabs).newTab().setCustomView(R.layout.custom_tab3))
        }

        // The listener is attached after the tabs, so the first tab's automatic selection runs
        // nothing; the first list is drawn by data()'s callback.
        findViewById<TabLayout>(R.id.menu_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: throw NullPointerException()

                when (tab.position) {
                    0 -> {
                        all()
                    }
                    1 -> {
                        multiplier()
                    }
                    2 -> {
                        reseller()
                    }
                }
            }

            // Reselecting the current tab leaves the list as it was drawn from the last load.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

        data()
    }

    fun data() {
        // The dialog opened here is closed in both the success and the error callback.
        showProgressDialog()
        API.FiltersGetAllMy(getToken(), this, "1", "100", { res: ReturnFilter ->
            val (data) = res

            // A null list hides the empty notice here and is treated as empty below.
            if (data != null && data.size == 0) {
                findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
            }

            allList = data ?: emptyList()
            // Matching is exact and case-sensitive; for types multiplier, reseller, multiplier the
            // tabs hold 3, 2 and 1 items.
            multiplierList = allList.filter { it.multiplierOrReseller == "multiplier" }
            resellerList = allList.filter { it.multiplierOrReseller == "reseller" }

            // A reload shows the list of the currently selected tab.
            when (findViewById<TabLayout>(R.id.menu_tabs).selectedTabPosition) {
                1 -> multiplier()
                2 -> reseller()
                else -> all()
            }
            hideProgressDialog()
        }, { error ->
            hideProgressDialog()
            // A failure with no message alerts with the error's description.
            alert(error.message ?: error.toString())
        })
    }

    /**
     * Reloads from the server instead of removing the item locally, so all three lists stay
     * consistent with each other.
     */
    override fun delete() {
        data()
    }

    /**
     * Shows the saved searches of type "multiplier".
     */
    fun multiplier() {
        if (multiplierList.size == 0) {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
        }

        // A new layout manager and adapter are set on each call, so the list scrolls back to the
        // top on every tab change or reload.
        findViewById<RecyclerView>(R.id.recyclerView).run {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = SavedSearchAdapter(
                    this@SavedSearchActivity,
                    multiplierList,
                    this@SavedSearchActivity
            )
        }
    }

    /**
     * Shows the saved searches of type "reseller".
     */
    fun reseller() {
        if (resellerList.size == 0) {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = SavedSearchAdapter(
                    this@SavedSearchActivity,
                    resellerList,
                    this@SavedSearchActivity
            )
        }
    }

    /**
     * Shows all saved searches.
     */
    fun all() {
        if (allList.size == 0) {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = SavedSearchAdapter(
                    this@SavedSearchActivity,
                    allList,
                    this@SavedSearchActivity
            )
        }
    }
}
