/*
 * Loads maturation groups through API.MaturationGet and shows them in a two-column grid using
 * GroupMaturationAdapter, with a progress dialog shown before the call and hidden on success,
 * error, or early exit. Unlike the genetic screen, the success callback looks up the fragment's
 * current view and gives up quietly if it has been destroyed.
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
import com.elrilin.websoja.catalog.adapters.GroupMaturationAdapter

class GroupMaturationFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_genetic_card_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Captured once so the dialog can still be hidden after the fragment detaches and context
        // becomes null.
        val baseActivity = context as BaseActivity
        baseActivity.showProgressDialog()
        API.MaturationGet(context as BaseActivity, "1", "500", { maturation ->
            val list = maturation.component1()
            val adapter = context?.let { GroupMaturationAdapter(it, list!!) }
            // this.view is null once the fragment's view is destroyed. In that case the run block
            // hides the dialog and returns from the lambda labelled MaturationGet without binding.
            val recyclerView = this.view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?: run { baseActivity.hideProgressDialog(); return@MaturationGet }
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.adapter = adapter
            (recyclerView.context as BaseActivity).hideProgressDialog()
        }, { error ->
            (context as? BaseActivity)?.alert("Ocorreu um erro!")
            baseActivity.hideProgressDialog()
        })

    }
}
