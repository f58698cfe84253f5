/*
 * Shows a variety passed in the launching intent: its two photos, its name, its description and
 * its star figures. It then fetches the variety's ratings through the API and lists them in a
 * RecyclerView. The first fetch in onCreate also fills the evaluation count and replaces the star
 * bar with the average of the returned values, while the three tabs reload only the list, each
 * through its own API call. Every request shows the progress dialog first and hides it in both its
 * success and its error callback. Two buttons pass a Filter built from the variety to the search
 * results screen or, only for the role "farmer", to the opinion screen.
 */
package com.elrilin.websoja.catalog.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.activities.OpinionActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.catalog.adapters.CatalogRatingsAdapter
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.Rating
import com.elrilin.websoja.models.Variety
import com.elrilin.websoja.search.ResultSearchAcitivity
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt

class CatalogDetailActivity : BaseActivity() {

    /**
     * Set from the VARIETY extra at the start of onCreate; every listener below reads it, so it
     * must be assigned before any of them can run.
     */
    lateinit var variety: Variety

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalogue_detail)
        getSupportActionBar()?.setTitle("Catálogo")

        // Callers must put a Variety under VARIETY, since a missing extra cannot be cast to the
        // non-null Variety type and onCreate throws here.
        variety = intent.getParcelableExtra(VARIETY) as Variety

        Log.e("CatalogDetailActivity", variety.gson())

        // Adding the first tab selects it, but the selection listener is attached only later, so
        // no callback fires here; the list for tab 0 comes from the request started below instead.
        val tabs = findViewById<View>(R.id.sliding_tabs) as TabLayout
        tabs.addTab(tabs.newTab().setText("Últimas"))
        tabs.addTab(tabs.newTab().setText("Positivas"))
        tabs.addTab(tabs.newTab().setText("Negativas"))

        Picasso.get()
            .load(Uri.parse(variety.geneticPhoto))
            .placeholder(R.drawable.no_image)
            .into(findViewById<ImageView>(R.id.photo))

        Picasso.get()
            .load(Uri.parse(variety.photo))
            .placeholder(R.drawable.no_image)
            .into(findViewById<ImageView>(R.id.varietyPhoto))

        findViewById<TextView>(R.id.varietyName).text = variety.name

        // Provisional value: the success callback of the first request overwrites both the bar and
        // its label with the average of the fetched ratings.
        findViewById<RatingBar>(R.id.ratting).rating = variety.stars!!.toFloat()
        findViewById<TextView>(R.id.rattingLabel).text = "(${variety.stars.toString()})"

        findViewById<TextView>(R.id.description).text = variety.description

        // These two labels keep variety.stars even after the average replaces the bar value.
        findViewById<TextView>(R.id.starsLabel).text = "${variety.stars.toString()} de 5 estrelas"
        findViewById<TextView>(R.id.starsRatting).text = variety.stars.toString()


        showProgressDialog()
        // The strings "1" and "100" are passed unchanged, and every tab request below reuses the
        // same pair.
        API.RatingGetByVarietyId(this, variety.id, "1", "100", Response.Listener { result ->
            val itens = result.data

            // The count and the average come only from this first fetch; tab reloads never update
            // them, so they stay based on the unfiltered list.
            findViewById<TextView>(R.id.evaluations).text = "Existem ${itens?.size} avaliaçōes de ${variety.name}"

            sumRatings(itens)
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setHasFixedSize(false)

            val linearLayoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.layoutManager = linearLayoutManager

            // Each load builds a new layout manager and adapter rather than updating the existing
            // adapter's data.
            val adapter = CatalogRatingsAdapter(this, itens!!)
            recyclerView.adapter = adapter

            hideProgressDialog()

        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                alert(error.message ?: error.toString())
                hideProgressDialog()
            }
        })

        // Only onTabSelected acts, so tapping the tab already shown does not reload it; each new
        // selection starts a request and replaces the adapter when the answer arrives.
        findViewById<TabLayout>(R.id.sliding_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position) {
                    0 -> {
                        showProgressDialog()
                        API.RatingGetByVarietyId(this@CatalogDetailActivity, variety.id, "1", "100", Response.Listener { result ->
                            val itens = result.data

                            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                            recyclerView.setHasFixedSize(false)

                            val linearLayoutManager = LinearLayoutManager(recyclerView.context)
                            recyclerView.layoutManager = linearLayoutManager

                            val adapter = CatalogRatingsAdapter(this@CatalogDetailActivity, itens!!)
                            recyclerView.adapter = adapter

                            hideProgressDialog()

                        }, object : Response.ErrorListener {
                            override fun onErrorResponse(error: VolleyError) {
                                alert(error.message ?: error.toString())
                                hideProgressDialog()
                            }
                        })
                    }
                    1 -> {
                        showProgressDialog()
                        // Uses the same page arguments as tab 0 plus the string "3", which is
                        // passed to the API method as is.
                        API.RatingGetByVarietyIdWithStarsGr(this@CatalogDetailActivity, variety.id, "1", "100",
                            "3", Response.Listener { result ->
                                val itens = result.data

                                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                                recyclerView.setHasFixedSize(false)

                                val linearLayoutManager = LinearLayoutManager(recyclerView.context)
                                recyclerView.layoutManager = linearLayoutManager

                                val adapter = CatalogRatingsAdapter(this@CatalogDetailActivity, itens!!)
                                recyclerView.adapter = adapter

                                hideProgressDialog()

                            }, object : Response.ErrorListener {
                                override fun onErrorResponse(error: VolleyError) {
                                    alert(error.message ?: error.toString())
                                    hideProgressDialog()
                                }
                            })
                    }
                    2 -> {
                        showProgressDialog()
                        // Mirrors tab 1, with the same arguments and "3", but calls
                        // RatingGetByVarietyIdWithStarsLt.
                        API.RatingGetByVarietyIdWithStarsLt(this@CatalogDetailActivity, variety.id, "1", "100",
                            "3", Response.Listener { result ->
                                val itens = result.data

                                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                                recyclerView.setHasFixedSize(false)

                                val linearLayoutManager = LinearLayoutManager(recyclerView.context)
                                recyclerView.layoutManager = linearLayoutManager

                                val adapter = CatalogRatingsAdapter(this@CatalogDetailActivity, itens!!)
                                recyclerView.adapter = adapter

                                hideProgressDialog()

                            }, object : Response.ErrorListener {
                                override fun onErrorResponse(error: VolleyError) {
                                    alert(error.message ?: error.toString())
                                    hideProgressDialog()
                                }
                            })
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // Sends the variety's identifying fields as a Filter under ResultSearchAcitivity.FILTER.
        findViewById<Button>(R.id.offers).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val item = getFilterItem()
                // Assigning intent here replaces the activity's own intent; variety was already
                // read from the old one, so it is not affected.
                intent = Intent(this@CatalogDetailActivity, ResultSearchAcitivity::class.java)
                intent.putExtra(ResultSearchAcitivity.FILTER, item)
                startActivity(intent)
            }
        })

        val prefManager = this.prefManager
        val auth = prefManager!!.auth
        // Any role other than exactly "farmer" leaves the feedback button at its layout visibility
        // and without a click listener.
        if (auth.role == "farmer") {
            findViewById<Button>(R.id.btn_feedback_seed).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_feedback_seed).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val item = getFilterItem()
                    intent = Intent(this@CatalogDetailActivity, OpinionActivity::class.java)
                    // OpinionActivity receives the Filter under "item" and the variety photo URL
                    // under "photo", both as literal keys.
                    intent.putExtra("item", item)
                    intent.putExtra("photo", variety.photo)
                    startActivity(intent)
                }
            })
        }
    }

    // Shows the average of the rating values on the rating bar and its label
    private fun sumRatings(ratings: List<Rating>?) {
        val size = ratings?.size
        var sum = 0.0
        for (i in ratings!!) {
            sum += i.value
        }
        // Example: values 4, 5 and 3 give sum 12.0 and size 3, so result 4.0, progress 4 and label
        // "(4.0)". An empty list gives 0.0/0, which is NaN; roundToInt then throws, the catch logs
        // it, and the bar and label keep the variety.stars values.
        try {
            var result = sum/size!!
            // progress takes an integer, so an average of 4.5 becomes 5 and 4.4 becomes 4, while
            // the label keeps one decimal.
            findViewById<RatingBar>(R.id.ratting).progress = result.roundToInt()
            // String.format uses the default locale, so the decimal separator may appear as a
            // comma.
            findViewById<TextView>(R.id.rattingLabel).text = "(" + String.format("%.1f", result) + ")"
        }catch (e : Exception) {
            Log.d("websoja", "error: " + e + ")")
        }
    }

    /**
     * Builds a fresh Filter from four variety fields on each click; both buttons call it, so each
     * launch gets its own object.
     */
    private fun getFilterItem() : Filter {
        val item = Filter()
        item.varietyId = variety.id
        item.varietyName = variety.name
        item.technologyName = variety.technologyName
        item.geneticName = variety.geneticName

        return item
    }

    companion object {
        /**
         * Key of the intent extra read in onCreate; any screen launching this one must store the
         * Variety under it.
         */
        var VARIETY = "VARIETY"
    }

}
