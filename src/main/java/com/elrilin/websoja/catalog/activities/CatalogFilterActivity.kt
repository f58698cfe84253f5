/*
 * Shows a two-tab catalogue filter with a floating search box whose results appear in a card over
 * the tabs. The selected tab sets the isMaturation flag, and each change to the query text reads
 * that flag to choose between DataHelper.findMaturations and DataHelper.findGenetic. Either lookup
 * calls back with a list. An empty list hides the card, and a non-empty one shows the card and
 * fills its RecyclerView with a fresh adapter. Pressing the search view's left action drops focus
 * and hides the card again.
 */
package com.elrilin.websoja.catalog.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.google.android.material.tabs.TabLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.catalog.adapters.SearchResultsGeneticListAdapter
import com.elrilin.websoja.catalog.adapters.SearchResultsListAdapter
import com.elrilin.websoja.catalog.fragments.GeneticFragment
import com.elrilin.websoja.catalog.fragments.GroupMaturationFragment
import com.elrilin.websoja.models.DataHelper
import com.elrilin.websoja.models.Genetic
import com.elrilin.websoja.models.Maturation
import com.elrilin.websoja.ui.CustomViewPager

class CatalogFilterActivity : BaseActivity() {

    /**
     * Both lateinit adapters are assigned only inside the search callbacks, and a new instance
     * replaces the old one on every non-empty result. Reading either before its first result
     * arrives throws.
     */
    private lateinit var mSearchResultsAdapter: SearchResultsListAdapter
    private lateinit var mSearchResultsGeneticAdapter : SearchResultsGeneticListAdapter
    /**
     * This flag starts false, which matches tab 0 (genetic) being selected when the screen opens.
     * It is the only state shared between the tab listener and the query listener.
     */
    private var isMaturation = false
    private val TAG = "CatalogFilterActivity";

    /**
     * Builds fixed pages: position 0 is the genetic list and position 1 is the maturation groups.
     * The titles array is indexed in the same order, so both lists must change together.
     */
    class MyPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        companion object {
            private var NUM_ITEMS = 2
            private val titles = arrayOf("Obtentora", "Grupo de maturação")
        }

        override fun getCount(): Int {
            return NUM_ITEMS
        }

        /**
         * getCount caps positions at NUM_ITEMS, so the plain Fragment() fallback is only reached
         * if the count grows past the mapped positions.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> GeneticFragment()
                1 -> GroupMaturationFragment()
                else -> Fragment()
            }
        }

        /**
         * Indexes the array directly, so a position beyond the titles array's size would throw
         * rather than return null.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_catalogue_filter)

        supportActionBar?.title = getString(R.string.catalogue)

        //Setup Tabs
        findViewById<TabLayout>(R.id.sliding_tabs).setupWithViewPager(findViewById<CustomViewPager>(R.id.viewpager_detail))
        // The tabs are bound to the pager before it has an adapter. They are filled once the
        // adapter is assigned here, because setupWithViewPager with no flag listens for adapter
        // changes.
        findViewById<CustomViewPager>(R.id.viewpager_detail).adapter = MyPagerAdapter(supportFragmentManager)

        findViewById<TabLayout>(R.id.sliding_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                //Not implemented
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //Not implemented
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only position 1 routes queries to maturations, and any other tab routes them to
                // genetics. A switch does not rerun the current query; it affects only the next
                // text change.
                isMaturation = tab.position == 1
            }
        })

        //Hidden result search
        findViewById<CardView>(R.id.card).visibility = View.GONE

        //Searches as the query changes
        findViewById<FloatingSearchView>(R.id.floating_search_view).setOnQueryChangeListener(object :
            FloatingSearchView.OnQueryChangeListener {
            override fun onSearchTextChanged(oldQuery: String, newQuery: String) {
                // Clears suggestions only when text goes from non-empty to empty, for example from
                // "ab" to "". Every other change, including one that stays empty, starts a lookup.
                // Clearing does not hide the card.
                if (oldQuery != "" && newQuery == "") {
                    findViewById<FloatingSearchView>(R.id.floating_search_view).clearSuggestions()
                } else {
                    //this shows the top left circular progress
                    //you can call it where ever you want, but
                    //it makes sense to do it when loading something in
                    //the background.
                    findViewById<FloatingSearchView>(R.id.floating_search_view).showProgress()

                    // The flag is read when the text changes, not when the results return, so each
                    // callback fills the list for the tab chosen at query time.
                    if (isMaturation){
                        //queries the data source with the new query.
                        DataHelper.findMaturations(this@CatalogFilterActivity, newQuery,
                            object : DataHelper.OnFindMaturationsListener {
                                override fun onResults(results: List<Maturation>) {
                                    // On an empty result, the card is hidden and the progress
                                    // indicator is stopped on both paths, so the spinner shown
                                    // above never stays on after a callback.
                                    if (results.size == 0){
                                        findViewById<CardView>(R.id.card).visibility = View.GONE
                                        findViewById<FloatingSearchView>(R.id.floating_search_view).hideProgress()
                                    } else {
                                        findViewById<CardView>(R.id.card).visibility = View.VISIBLE
                                        findViewById<FloatingSearchView>(R.id.floating_search_view).hideProgress()

                                        //show results
                                        val mRecyclerView = findViewById<RecyclerView>(R.id.search_results_list)
                                        // A new adapter and layout manager are built per result
                                        // set, which replaces the previous list wholesale instead
                                        // of updating it.
                                        mSearchResultsAdapter = SearchResultsListAdapter(this@CatalogFilterActivity, results)
                                        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                                        mRecyclerView.adapter = mSearchResultsAdapter
                                    }
                                }

                            })
                    } else {

                        //queries the data source with the new query.
                        Log.e(TAG, newQuery)
                        Log.e(TAG, oldQuery)

                        DataHelper.findGenetic(this@CatalogFilterActivity, newQuery,
                            object : DataHelper.OnFindGeneticListener {
                                // Mirrors the maturation callback, but binds Genetic results
                                // through the genetic adapter.
                                override fun onResults(results: List<Genetic>) {
                                    if (results.size == 0){
                                        findViewById<CardView>(R.id.card).visibility = View.GONE
                                        findViewById<FloatingSearchView>(R.id.floating_search_view).hideProgress()
                                    } else {
                                        findViewById<CardView>(R.id.card).visibility = View.VISIBLE
                                        findViewById<FloatingSearchView>(R.id.floating_search_view).hideProgress()

                                        //show results
                                        val mRecyclerView = findViewById<RecyclerView>(R.id.search_results_list)
                                        mSearchResultsGeneticAdapter = SearchResultsGeneticListAdapter(this@CatalogFilterActivity, results)
                                        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                                        mRecyclerView.adapter = mSearchResultsGeneticAdapter
                                    }
                                }

                            })

                    }
                }
            }
        })

        // The left action is looked up inside the search view's own hierarchy, and its click
        // listener is overridden here to close the search.
        findViewById<FloatingSearchView>(R.id.floating_search_view).findViewById<View>(R.id.left_action).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Hiding the card along with dropping focus leaves the tabs visible again even if
                // results were showing.
                findViewById<FloatingSearchView>(R.id.floating_search_view).clearSearchFocus();
                findViewById<CardView>(R.id.card).visibility = View.GONE
            }
        })
    }

}
