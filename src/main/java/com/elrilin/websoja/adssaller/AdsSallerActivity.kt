/*
 * Shows one seller's advertisements. It reads the user id from the launching intent, shows a
 * progress dialog and asks the API for that user's ads. When the response arrives, it fills a
 * vertical list with them. The dialog is hidden on success and on failure.
 */
package com.elrilin.websoja.adssaller

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adapters.ResultAdsAdapter
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ReturnAdvertisement

class AdsSallerActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key under which the caller puts the seller's user id read in onCreate.
         */
        const val USERID = "USERID"
    }

    lateinit var userId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads_saller)

        supportActionBar?.title = "Anuncios do Vendendor"

        userId = intent.getStringExtra(AdsSallerActivity.USERID)

        showProgressDialog()

        API.AdvertisementGetByUserId(
                getToken()
                , this
                , "1"
                , "500"
                , userId
                , Response.Listener<ReturnAdvertisement> { response ->
            val adapter = ResultAdsAdapter(this, response.data!!)
            // The list is set up only inside the success listener, once the ad data exists.
            var recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter

            hideProgressDialog()
        },
                Response.ErrorListener { error ->
                    hideProgressDialog()
            // On failure the list is never given an adapter.
            print(error.message)
        }
        )
    }


}
