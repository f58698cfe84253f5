/*
 * Shows a hard-coded multi-select list of names grouped under header rows, below a search bar and
 * under a title taken from the intent. The confirm button closes the screen.
 */
package com.elrilin.websoja.search

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adapters.MultiSelectAdapter
import com.elrilin.websoja.models.SearchItem
import kotlinx.android.synthetic.main.activity_multiple_search.*

class MultipleSearchActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_search)

        // extras!! throws when the intent carries no extras at all; a missing "title" key falls
        // back to "Buscar".
        val title = intent.extras!!.getString("title", "Buscar")

        supportActionBar?.let {
            it.title = title
        }

        // The hint is fixed; the title from the intent does not change it.
        floating_search_view.setSearchHint("Buscar")

        // Each entry pairs a label with MultiSelectAdapter.HEADER or ITEM, and each header row
        // comes before the items grouped under it. Names may repeat: "Monsoy" appears three times
        // across the two groups.
        val list = mutableListOf(
                SearchItem("Mais buscadas",MultiSelectAdapter.HEADER),
                SearchItem("Monsoy",MultiSelectAdapter.ITEM),
                SearchItem("Brasmax",MultiSelectAdapter.ITEM),
                SearchItem("Nidera",MultiSelectAdapter.ITEM),
                SearchItem("TMG",MultiSelectAdapter.ITEM),
                SearchItem("Todas",MultiSelectAdapter.HEADER),
                SearchItem("Embrapa",MultiSelectAdapter.ITEM),
                SearchItem("Monsoy",MultiSelectAdapter.ITEM),
                SearchItem("Soytech",MultiSelectAdapter.ITEM),
                SearchItem("Brasmax",MultiSelectAdapter.ITEM),
                SearchItem("Nidera",MultiSelectAdapter.ITEM),
                SearchItem("TMG",MultiSelectAdapter.ITEM),
                SearchItem("Embrapa",MultiSelectAdapter.ITEM),
                SearchItem("Monsoy",MultiSelectAdapter.ITEM),
                SearchItem("Soytech",MultiSelectAdapter.ITEM),
                SearchItem("Brasmax",MultiSelectAdapter.ITEM),
                SearchItem("Nidera",MultiSelectAdapter.ITEM),
                SearchItem("TMG",MultiSelectAdapter.ITEM))

        val adapter = MultiSelectAdapter(this, list)
        recyclerview_multi.setHasFixedSize(false)
        recyclerview_multi.addItemDecoration(DividerItemDecoration(recyclerview_multi.context, DividerItemDecoration.VERTICAL))
        recyclerview_multi.layoutManager = LinearLayoutManager(recyclerview_multi.context)
        recyclerview_multi.adapter = adapter

        // Confirm only closes the screen: no result is set and the selection is not read here.
        bt_confirm.setOnClickListener {
            finish()
        }


    }
}
