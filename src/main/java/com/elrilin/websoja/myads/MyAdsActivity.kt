/*
 * Lists the advertisements returned for the stored token. data() shows a progress dialog, calls
 * API.AdvertisementGetAllMy with "1" and "100", then on success builds a new MyAdsAdapter and
 * attaches it; both callbacks hide the dialog. The list is fetched in onCreate, on every onResume
 * and whenever the adapter calls reload().
 */
package com.elrilin.websoja.myads

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ReturnAdvertisement

class MyAdsActivity : BaseActivity(), MyAdsAdapter.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ads)

        if(getSupportActionBar() != null) {
            getSupportActionBar()!!.setTitle("Meus anúncios")
        }

        data()
    }

    /**
     * onResume follows onCreate, so a first start sends two requests; coming back from another
     * screen refreshes the list.
     */
    override fun onResume() { super.onResume(); data() }

    fun data() {
        showProgressDialog()
        API.AdvertisementGetAllMy(getToken(), this, "1", "100",
            Response.Listener<ReturnAdvertisement> { advertisement ->
                var adapter = MyAdsAdapter(this, advertisement.data!!, this)

                // Runs on every refresh, so not_found must be both shown for an empty list and
                // hidden otherwise.
                if(advertisement.data!!.size == 0) { findViewById<LinearLayout>(R.id.not_found).setVisibility(View.VISIBLE) }
                else{ findViewById<LinearLayout>(R.id.not_found).setVisibility(View.GONE) }

                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.setHasFixedSize(false)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = adapter

                hideProgressDialog()
            },
            Response.ErrorListener { e -> hideProgressDialog(); System.out.print(e.message) })
    }

    /**
     * Called by the adapter after a delete succeeds, refetching the whole list.
     */
    override fun reload() { data() }
}
