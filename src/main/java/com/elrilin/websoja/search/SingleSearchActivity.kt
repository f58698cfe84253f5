/*
 * Shows a fixed list of SearchItem entries, lets the user pick one and returns it to the caller as
 * an activity result. onCreate reads the title from the launching intent, builds the list and
 * passes it to SingleSelectAdapter with this activity as its selection callback. A tap reaches
 * onSelected, which returns the item and closes the screen.
 */
package com.elrilin.websoja.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adapters.SingleSelectAdapter
import com.elrilin.websoja.models.SearchItem

class SingleSearchActivity : BaseActivity(), SingleSelectAdapter.ISelected {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_search)

        // The non-null assertion throws if the activity is started without extras. A bundle
        // lacking "title" still works and falls back to "Buscar".
        val bundle: Bundle = intent.extras!!
        val title = bundle.getString("title", "Buscar")

        getSupportActionBar()?.setTitle(title)

        val floatingSearchView = findViewById<FloatingSearchView>(R.id.floating_search_view)
        floatingSearchView.setSearchHint("Buscar")

        // Repeated names are kept as separate rows; nothing removes duplicates.
        val product_list = mutableListOf(
            SearchItem("Monsoy"),
            SearchItem("Brasmax"),
            SearchItem("Nidera"),
            SearchItem("TMG"),
            SearchItem("Embrapa"),
            SearchItem("Monsoy"),
            SearchItem("Soytech"),
            SearchItem("Brasmax"),
            SearchItem("Nidera"),
            SearchItem("TMG"),
            SearchItem("Embrapa"),
            SearchItem("Monsoy"),
            SearchItem("Soytech"),
            SearchItem("Brasmax"),
            SearchItem("Nidera"),
            SearchItem("TMG")
        )

        // The activity is passed as the context and also as the ISelected listener that receives
        // taps.
        var adapter = SingleSelectAdapter(this, product_list, this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.apply {
            setHasFixedSize(false)
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            addItemDecoration(dividerItemDecoration)
            layoutManager = LinearLayoutManager(context)
            // Inside apply, the bare name resolves to the local adapter, so this.adapter is needed
            // to set the RecyclerView's property.
            this.adapter = adapter
        }

    }

    override fun onSelected(searchItem: SearchItem) {
        val data = Intent()
        // The caller reads the chosen item back from the result intent under the key "item".
        data.putExtra("item", searchItem)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
