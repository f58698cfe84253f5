/*
 * Lets the user pick one entry from a list fixed in the code and returns it to the host activity
 * as its result. onCreateView inflates the layout, sets the search hint and shows the list in a
 * vertical RecyclerView with dividers, through SingleSelectAdapter. The adapter reports a tap
 * through onSelected, which packs the item into the result Intent and finishes the activity.
 */
package com.elrilin.websoja.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arlib.floatingsearchview.FloatingSearchView
import com.elrilin.websoja.R
import com.elrilin.websoja.adapters.SingleSelectAdapter
import com.elrilin.websoja.models.SearchItem

class SingleSelectFragment : Fragment(), SingleSelectAdapter.ISelected {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_single_select, container, false)

        // Only the hint is set on the search view here; no query listener is attached in this
        // fragment.
        val searchView = view.findViewById<FloatingSearchView>(R.id.searchView)
        val listItem = view.findViewById<RecyclerView>(R.id.listItem)

        searchView.setSearchHint("Buscar")

        val list = mutableListOf(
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

        // The adapter is built only when a context is available; if none is, the RecyclerView gets
        // a null adapter and shows no rows.
        var singleSelectAdapter: SingleSelectAdapter? = null
        context?.run {
            singleSelectAdapter = SingleSelectAdapter(this, list, this@SingleSelectFragment)
        }

        listItem.setHasFixedSize(false)
        listItem.addItemDecoration(DividerItemDecoration(listItem.context, LinearLayoutManager.VERTICAL))
        // The layout manager is a plain vertical LinearLayoutManager, matching the vertical
        // orientation of the divider decoration above.
        listItem.layoutManager = LinearLayoutManager(listItem.context)
        listItem.adapter = singleSelectAdapter

        return view
    }

    /**
     * Result contract: RESULT_OK with the chosen SearchItem under the "item" extra. The activity
     * finishes right away, so a single tap ends the screen; with no activity attached, nothing
     * happens.
     */
    override fun onSelected(searchItem: SearchItem) {
        val data = Intent()
        data.putExtra("item", searchItem)
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }
}
