/*
 * Screen that lists the user's messages. Each onResume, and each reload() from MessagesAdapter,
 * runs data(). data() shows a progress dialog and calls API.MessageGet with the token and fixed
 * arguments. On success it shows or hides the empty-state view and sets a new MessagesAdapter. On
 * error it shows an alert.
 */
package com.elrilin.websoja.message

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ReturnMessage

class MessageActivity : BaseActivity(), MessagesAdapter.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        this.supportActionBar?.title = getString(R.string.messages)
    }


    override fun onResume() {
        super.onResume()
        // Loading again on every resume keeps the list current when the user comes back to this
        // screen.
        data()
    }

    fun data() {
        showProgressDialog()
        API.MessageGet(getToken(), this, "1", "100",

                Response.Listener<ReturnMessage> { response ->

                    val list = response.component1()
                    val not_found = findViewById<LinearLayout>(R.id.not_found)
                    if (list?.size == 0) {
                        not_found.visibility = View.VISIBLE
                    } else {
                        not_found.visibility = View.GONE
                    }

                    val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView.setHasFixedSize(false)
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    if (list != null) {
                        // A new adapter replaces the old one on each load; a null list leaves the
                        // old adapter in place.
                        recyclerView.adapter = MessagesAdapter(this, list, this)
                    }

                    // The dialog is closed only after the views are updated; the error path closes
                    // it too.
                    hideProgressDialog()
                },
                Response.ErrorListener { error: VolleyError ->
                    hideProgressDialog()
                    System.out.print(error.message)
                    // This fallback text is shown when the Volley error has no message.
                    alert(error.message ?: "Ocorreu um erro!")
                })
    }

    /**
     * MessagesAdapter.Listener callback; it reruns the same full load, dialog included.
     */
    override fun reload() {
        data()
    }

}
