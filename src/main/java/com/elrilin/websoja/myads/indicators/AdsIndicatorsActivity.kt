/*
 * Shows indicators for one advertisement passed in through the launching intent. Photo, title,
 * listing date and view and contact counts come straight from that Advertisement. The summed
 * hectares and the per-state access list come from two API calls. The hectare call runs once, in
 * onCreate. The per-state call runs on every onResume and builds a new list adapter each time.
 * onCreate has to set the advertisement field before onResume reads its id, and Android's
 * lifecycle calls onCreate first.
 */
package com.elrilin.websoja.myads.indicators

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.ReturnAdvertisementTotalHectare
import com.elrilin.websoja.models.ReturntAdvertisementGreaterAccess
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat

class AdsIndicatorsActivity : BaseActivity() {

    companion object {
        /**
         * The intent key under which the caller must put a parcelable Advertisement; onCreate
         * casts the extra straight to Advertisement, so a missing extra throws.
         */
        var ADVERTISEMENT = "ADVERTISEMENT"
    }

    private lateinit var advertisement: Advertisement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads_indicators)
        this.supportActionBar?.title = "Indicadores do anúncio"
        this.advertisement = this.intent.getParcelableExtra<Advertisement>(ADVERTISEMENT) as Advertisement

        // Only the first photo is loaded; an advertisement with no photos throws here.
        Picasso.get().load(Uri.parse(this.advertisement.photo[0])).into(this.findViewById<ImageView>(R.id.image))
        this.findViewById<TextView>(R.id.titleLabel).text =
            "${this.advertisement.geneticName} ${this.advertisement.varietyName} ${this.advertisement.className}"
        // format expects milliseconds and renders in the device's default time zone.
        val simpleDate = SimpleDateFormat("dd/MM/yyyy")
        // date is stored in seconds
        this.findViewById<TextView>(R.id.subtitle).text = "Anunciado em ${simpleDate.format(this.advertisement.date * 1000)}"

        this.findViewById<TextView>(R.id.clicks).text = "${this.advertisement.contact} usuários"
        this.findViewById<TextView>(R.id.views).text = "${this.advertisement.totalViews} usuários"
        this.findViewById<TextView>(R.id.usersNotRegistersCount).text = "${this.advertisement.viewUnRegistred} não cadastrados"
        this.findViewById<TextView>(R.id.usersRegistersCount).text = "${this.advertisement.viewResgistred} cadastrados"

        // The success callback asserts that the first component's total is non-null, so a response
        // without it throws; an error without a message is ignored.
        API.AdvertisementTotalHectare(this, this.advertisement.id, { response ->
            this.findViewById<TextView>(R.id.hectaresSum).text = "${this.milhar(response.component1()?.totalHectareIndicator!!)} hectares de terra somados"
        }, { error ->
            if (error.message != null) this.alert(error.message!!)
        })
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again each time the screen returns to the foreground, and the
        // adapter is replaced with one built from the fresh response.
        API.AdvertisementGreaterAccess(this, this.advertisement.id, { response ->
            this.findViewById<RecyclerView>(R.id.recyclerView).also {recyclerView ->
                recyclerView.setHasFixedSize(false)
                recyclerView.layoutManager =  LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = MyAdsIndicatorsAdapter(this, response.component1()!!, this.advertisement)
            }
        }, { error ->
            if (error.message != null) this.alert(error.message!!)
        })
    }
}
