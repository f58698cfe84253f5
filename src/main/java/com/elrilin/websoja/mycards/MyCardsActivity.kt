/*
 * Shows the user's saved credit cards in a list and opens the add-card screen from the add button.
 * The cards are fetched from the API on each resume. The adapter is given the loaded list itself
 * and reports confirmed deletions back through delete, which drops the row locally without
 * fetching again.
 */
package com.elrilin.websoja.mycards

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.CreditCard
import kotlinx.android.synthetic.main.activity_my_cards.*
import org.jetbrains.anko.startActivity

class MyCardsActivity : BaseActivity(), MyCardsAdapter.Listener {

    private var listCards: List<CreditCard> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cards)

        supportActionBar?.title = "Meus cartões"

        add.setOnClickListener {
            startActivity<MyCardsAddActivity>()
        }

    }

    /**
     * Loading here rather than in onCreate refreshes the list when the user returns from the add
     * screen. Each load builds a new adapter, and the progress dialog is hidden on both success
     * and error.
     */
    override fun onResume() {
        super.onResume()

        showProgressDialog()
        API.CreditCard(this, Response.Listener {
            listCards = it.data!!
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = MyCardsAdapter(this, listCards, this)

            hideProgressDialog()
        }, Response.ErrorListener {
            alert(it.message ?: it.toString())
            hideProgressDialog()
        })

    }

    override fun delete(position: Int) {
        // The adapter holds this same list, so the item is removed in place
        (listCards as ArrayList<CreditCard>).removeAt(position)
        // Rebinding every row makes each delete button capture its shifted position, so later
        // deletes hit the right card.
        recyclerView.adapter!!.notifyDataSetChanged()
    }

}
