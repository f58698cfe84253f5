/*
 * Shows the varieties for one catalogue entry, either a maturation group or a genetic, as chosen
 * by the TYPE extra. The entry itself comes from the matching parcelable extra, and its name and
 * photo fill the header. Then the matching API call requests varieties by the entry's id. A
 * progress dialog is shown before the request and hidden from both the success and error
 * listeners. A successful response fills a divided vertical list, or shows the empty message in
 * its place.
 */
package com.elrilin.websoja.catalog.activities

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.catalog.adapters.CatalogVarietyAdapter
import com.elrilin.websoja.models.Genetic
import com.elrilin.websoja.models.Maturation
import com.elrilin.websoja.models.ReturnVariety
import com.squareup.picasso.Picasso

class CatalogListActivity : BaseActivity() {

    /**
     * Extra keys that the launching code must use. TYPE carries the string "MATURATION" or any
     * other value, and the second value selects which parcelable key is read.
     */
    companion object {
        var TYPE: String = "TYPE"
        var MATURATION: String = "MATURATION"
        var GENETIC: String = "GENETIC"
    }

    /**
     * Only one of maturation and genetic is initialised per launch, depending on type. Touching
     * the other throws.
     */
    lateinit var type: String
    lateinit var maturation: Maturation
    lateinit var genetic: Genetic

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_catalogue_list)

        supportActionBar?.title = "Catálogo"
        type = intent.getStringExtra(TYPE)

        showProgressDialog()

        // The check compares against the literal value, not the MATURATION key constant, though
        // both hold the same text. Any other TYPE value falls to the genetic branch.
        if (type == "MATURATION") {
            // The cast requires the extra under MATURATION to be a Maturation parcelable.
            maturation = intent.getParcelableExtra<Parcelable>(MATURATION) as Maturation
            findViewById<TextView>(R.id.name).text = maturation.name
            // Picasso shows no_image until the photo URI loads, and keeps showing it if the photo
            // never loads.
            Picasso.get()
                .load(Uri.parse(maturation.photo))
                .placeholder(R.drawable.no_image)
                .into(findViewById<ImageView>(R.id.image))

            API.VarietyGetByMaturationId(
                this,
                maturation.id,
                "1",
                "100",
                object : Response.Listener<ReturnVariety> {
                    override fun onResponse(returnVariety: ReturnVariety) {

                        // Destructuring takes ReturnVariety's first component as the variety list.
                        // The non-null assertion on the next line requires the response to include
                        // it.
                        val (list) = returnVariety
                        val adapter = CatalogVarietyAdapter(this@CatalogListActivity, list!!)

                        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        mRecyclerView.setHasFixedSize(false)
                        // adding inbuilt divider line
                        mRecyclerView.addItemDecoration(DividerItemDecoration(mRecyclerView.context, DividerItemDecoration.VERTICAL))
                        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                        mRecyclerView.adapter = adapter

                        // An empty list swaps the RecyclerView for the msgEmpty text, and a
                        // non-empty list reverses that. Both views are set each time, so either
                        // order of earlier state is overwritten.
                        if (list.isEmpty()) {
                            findViewById<TextView>(R.id.msgEmpty).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.msgEmpty).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }

                        hideProgressDialog()
                    }
                },
                object : Response.ErrorListener {
                    // On failure, only the dialog is dismissed. The list and empty message keep
                    // their layout defaults.
                    override fun onErrorResponse(error: VolleyError) {
                        hideProgressDialog()
                    }
                })
        } else {
            // The genetic branch requires a Genetic parcelable under the GENETIC key. Its header
            // and request mirror the maturation branch.
            genetic = intent.getParcelableExtra<Parcelable>(GENETIC) as Genetic
            findViewById<TextView>(R.id.name).text = genetic.name
            Picasso.get()
                .load(Uri.parse(genetic.photo))
                .placeholder(R.drawable.no_image)
                .into(findViewById<ImageView>(R.id.image))

            API.VarietyGetByGeneticId(
                this,
                genetic.id,
                "1",
                "100",
                object : Response.Listener<ReturnVariety> {
                    override fun onResponse(returnVariety: ReturnVariety) {
                        val (list) = returnVariety
                        val adapter = CatalogVarietyAdapter(this@CatalogListActivity, list!!)

                        // Here the dialog closes before the list is built, while the maturation
                        // branch closes it after; both end with it hidden.
                        hideProgressDialog()

                        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        mRecyclerView.setHasFixedSize(false)
                        // adding inbuilt divider line
                        mRecyclerView.addItemDecoration(DividerItemDecoration(mRecyclerView.context, DividerItemDecoration.VERTICAL))
                        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                        mRecyclerView.adapter = adapter

                        if (list.isEmpty()) {
                            findViewById<TextView>(R.id.msgEmpty).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.msgEmpty).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        hideProgressDialog()
                    }
                })
        }
    }
}
