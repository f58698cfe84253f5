/*
 * Shows a screen with two tabs, each backed by a page of a CustomViewPager, which is found by its
 * layout id. The TabLayout is linked to the pager before the pager has an adapter. It reads tab
 * titles from the adapter once the adapter is assigned below. MyPagerAdapter supplies both the
 * page fragments and the tab labels.
 */
package com.elrilin.websoja.catalog.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.catalog.fragments.GeneticFragment
import com.elrilin.websoja.catalog.fragments.GroupMaturationFragment
import com.elrilin.websoja.ui.CustomViewPager

class GeneticSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genetic_select)
        supportActionBar?.title = getString(R.string.genetic)

        // The same viewpager_detail view is looked up twice, here and on the next line. Both
        // lookups refer to one pager.
        findViewById<TabLayout>(R.id.sliding_tabs).setupWithViewPager(findViewById<CustomViewPager>(R.id.viewpager_detail))
        val viewpagerDetail: CustomViewPager = findViewById(R.id.viewpager_detail)
        val adapterViewPager = MyPagerAdapter(supportFragmentManager)
        viewpagerDetail.adapter = adapterViewPager
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager. getItem is called only
     * for a page whose fragment does not exist yet.
     */
    class MyPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return NUM_ITEMS
        }

        /**
         * Position 0 gives GeneticFragment and 1 gives GroupMaturationFragment. The empty Fragment
         * is reached only if NUM_ITEMS grows past 2.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> GeneticFragment()
                1 -> GroupMaturationFragment()
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // titles is indexed directly, so NUM_ITEMS must never exceed its size of 2.
            return titles[position]
        }

        companion object {
            private var NUM_ITEMS = 2
            private val titles = arrayOf("Mais buscadas", "Todas")
        }

    }
}
