/*
 * Shows genetics in a two-column grid. onViewCreated shows a progress dialog and calls
 * API.GeneticGet with fixed arguments. The success callback builds a CatalogGeneticAdapter from
 * the response's first component and attaches it, and both callbacks hide the dialog.
 */
package com.elrilin.websoja.catalog.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.catalog.adapters.CatalogGeneticAdapter

class GeneticFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_genetic_card_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (context as BaseActivity).showProgressDialog()
        // The callbacks use the view passed to onViewCreated, and they cast contexts to
        // BaseActivity, which throws if the host is a different kind of activity.
        API.GeneticGet(context as BaseActivity, "1", "500", "", { genetic ->

            val list = genetic.component1()

            // The adapter is null if the fragment has lost its context by the time the reply
            // arrives, and `!!` throws NullPointerException when the list is null.
            val adapter = context?.let { CatalogGeneticAdapter(it, list!!) }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            // False means adapter changes may resize the RecyclerView itself.
            recyclerView.setHasFixedSize(false)
            // Two columns per row.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.adapter = adapter
            (recyclerView.context as BaseActivity).hideProgressDialog()
        }, { error ->
            (view.context as BaseActivity).alert("Ocorreu um erro!")
            (view.context as BaseActivity).hideProgressDialog()
        })

    }
}
