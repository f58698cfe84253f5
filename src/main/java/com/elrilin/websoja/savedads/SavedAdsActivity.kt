/*
 * Shows the user's saved advertisements in one RecyclerView under three tabs: all, multiplier and
 * reseller. data() fetches the list through API, splits it into three cached lists and redraws the
 * selected tab. Switching tabs only rebinds a cached list, without a new request. delete(), called
 * back by SavedAdsAdapter, reloads everything through data().
 */
package com.elrilin.websoja.savedads

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.ReturnAdvertisement

class SavedAdsActivity : BaseActivity(), SavedAdsAdapter.Listener {

    /**
     * These start empty, so a tab drawn before the response arrives shows the not_found panel
     * instead of failing.
     */
    var allList: List<Advertisement> = ArrayList()
    var multiplierList: List<Advertisement> = ArrayList()
    var resellerList: List<Advertisement> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_search)

        supportActionBar?.title = getString(R.string.save_ads)

        val tabs = findViewById<TabLayout>(R.id.menu_tabs)
        tabs.addTab(tabs.newTab().setCustomView(R.layout.custom_tab1))
        tabs.addTab(tabs.newTab().setCustomView(R.layout.custom_tab2))
        tabs.addTab(tabs.newTab().setCustomView(R.layout.custom_tab3))

        // This is the same TabLayout as tabs. The listener is attached after the three tabs are
        // added, so the first list is drawn by data()'s callback rather than by this listener.
        findViewById<TabLayout>(R.id.menu_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Indexes follow the addTab order above, and any other index draws nothing.
                when (tab!!.position) {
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

        })

        data()
    }

    fun data() {
        showProgressDialog()

        // The success listener runs after the request completes, and advertisement.data must be
        // non-null or the !! throws there.
        API.AdvertisementGetAllMyFav(
                getToken(),
                this,
                "1",
                "100",
                Response.Listener { advertisement: ReturnAdvertisement ->
                    allList = advertisement.data!!
                    // The match is exact and case-sensitive, so an ad whose multiplierOrReseller
                    // is neither "multiplier" nor "reseller" appears only under all. For example,
                    // 5 ads with 2 multiplier and 1 reseller give tab sizes 5, 2 and 1.
                    multiplierList = allList.filter { it.multiplierOrReseller == "multiplier" }
                    resellerList = allList.filter { it.multiplierOrReseller == "reseller" }
                    // Shows the list of the selected tab, including on the reload after
                    // delete().
                    when (findViewById<TabLayout>(R.id.menu_tabs).selectedTabPosition) {
                        1 -> multiplier()
                        2 -> reseller()
                        else -> all()
                    }
                    hideProgressDialog()
                }, Response.ErrorListener { error: VolleyError ->
            alert(error.message ?: error.toString())
            // On failure the cached lists keep their previous contents and nothing is redrawn, so
            // the current tab goes on showing the last loaded data.
            hideProgressDialog()
        })
    }

    /**
     * Each tab method toggles not_found by list emptiness, then installs a new LinearLayoutManager
     * and a new SavedAdsAdapter over the cached list, so the scroll position resets on every
     * switch.
     */
    fun multiplier() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        if (multiplierList.isEmpty()) {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
        }

        recyclerView.setHasFixedSize(false)
        val lm = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = lm
        val ma = SavedAdsAdapter(this, multiplierList, this)
        recyclerView.adapter = ma
    }

    fun reseller() {
        if (resellerList.isEmpty()) {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(false)
        val lm = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = lm
        val ma = SavedAdsAdapter(this, resellerList, this)
        recyclerView.adapter = ma
    }

    fun all() {
        if (allList.isEmpty()) {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.not_found).visibility = View.GONE
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(false)
        val lm = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = lm
        val ma = SavedAdsAdapter(this, allList, this)
        recyclerView.adapter = ma
    }

    /**
     * Re-fetching instead of removing the item locally keeps all three filtered lists consistent
     * with each other.
     */
    override fun delete() {
        data()
    }
}
