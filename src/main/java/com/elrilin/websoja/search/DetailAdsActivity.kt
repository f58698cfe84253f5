/*
 * Shows one advertisement's details in three tabs, using the Advertisement passed in the intent.
 * When an "id" extra is also present, the activity asks the API for that advertisement and uses
 * the returned copy if there is one. It then builds the pager whether the request succeeds or
 * fails. Without an "id" extra, the pager is built at once. The adapter keeps the advertisement it
 * is given, so setupPager must run only once the field holds the copy the tabs should show.
 */
package com.elrilin.websoja.search

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.fragments.DetailTableFragment
import com.elrilin.websoja.fragments.DetailsInfoAdsFragment
import com.elrilin.websoja.fragments.DetailsSalesmanFragment
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.ReturnAdvertisementSingle
import kotlinx.android.synthetic.main.activity_detail_ads.*

class DetailAdsActivity: BaseActivity() {


    companion object {
        var ADVERTISEMENT = "ADVERTISEMENT";
    }


    lateinit var idAdvertisement: String
    lateinit var advertisement: Advertisement






    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_ads)

        supportActionBar?.let {
            it.title = getString(R.string.detail_ad)
        }

        // The cast throws if the ADVERTISEMENT extra is missing, so every caller must pass it,
        // even when an "id" is also given.
        advertisement = intent.getParcelableExtra(ADVERTISEMENT) as Advertisement

        if (intent.hasExtra("id")) {

            idAdvertisement = intent.getStringExtra("id");

            // This reply arrives asynchronously and replaces advertisement later. The log and
            // view-count call below run first, with the advertisement from the extra; the pager
            // is built once the reply arrives.
            API.AdvertisementDetails(this, idAdvertisement, Response.Listener<ReturnAdvertisementSingle> {
                response ->
                response.data?.let { advertisement = it }
                setupPager()
                }, Response.ErrorListener {
                setupPager()
            })

        }

        Log.e("advertisement", advertisement.gson())

        API.AdvertisementSetViewAd(this, advertisement.id, Response.Listener<ReturnMega> { }, Response.ErrorListener{})

        // This check mirrors the one above, so on either path the pager is set up once.
        if (!intent.hasExtra("id")) {
            setupPager()
        }




    }




    private fun setupPager() {
        // Tabs are linked before the adapter is set; the TabLayout picks up the adapter change and
        // builds its tabs from getPageTitle.
        sliding_tabs.setupWithViewPager(viewpager_detail)
        viewpager_detail.adapter = MyPagerAdapter(supportFragmentManager, advertisement)
    }

    class MyPagerAdapter(fragmentManager: FragmentManager, val advertisement: Advertisement) : FragmentPagerAdapter(fragmentManager) {


        override fun getCount(): Int {
            return NUM_ITEMS
        }


        /**
         * Each tab fragment receives the same advertisement; since getCount is 3, the pager only
         * asks for positions 0 to 2.
         */
        override fun getItem(position: Int): Fragment{
            when (position) {
                0 -> return DetailsInfoAdsFragment().newInstance(advertisement)
                1 -> return DetailsSalesmanFragment().newInstance(advertisement)
                2 -> return DetailTableFragment().newInstance(advertisement)
                else -> return Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // titles has one entry per page, so its size must stay equal to NUM_ITEMS.
            return titles[position]
        }

        companion object {
            private val NUM_ITEMS = 3
            private val titles = arrayOf("Infos", "Vendedor", "Tabela Websoja")
            var ADVERTISEMENT = "ADVERTISEMENT";
        }
    }

}
