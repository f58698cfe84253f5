/*
 * Shows a reseller's profile details and opens the screens for editing the profile and changing
 * the password. Click handlers are set once in onCreate, but the data is fetched in onResume
 * through API.ProfileDetails, so the screen reloads each time it returns to view, including after
 * the edit screen closes. On success the fields and the contact list are filled, and both outcomes
 * hide the progress dialog.
 */
package com.elrilin.websoja.myprofile.details.reseller

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ReturnProfile
import com.elrilin.websoja.myprofile.MyProfileChangePasswordActivity
import com.elrilin.websoja.myprofile.edit.reseller.MyProfileEditResellerActivity
import org.jetbrains.anko.startActivity

class MyProfileDetailsResellerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_my_profile_details_reseller)
        supportActionBar?.title = "Meus Dados"
        findViewById<TextView>(R.id.editProfile).setOnClickListener {
            startActivity<MyProfileEditResellerActivity>()
        }
        findViewById<TextView>(R.id.alterPasswordTextView).setOnClickListener {
            startActivity<MyProfileChangePasswordActivity>()
        }
    }

    /**
     * The progress dialog shown here must be hidden by both the success and the error listener, or
     * it stays on screen.
     */
    override fun onResume() {
        super.onResume()
        showProgressDialog()
        API.ProfileDetails(this, Response.Listener<ReturnProfile> {
            // Destructuring takes the first component of ReturnProfile as the profile, which may
            // be null, so the text assignments below use safe calls.
            val (profile) = it
            findViewById<TextView>(R.id.reasonTextView).text = profile?.reason
            findViewById<TextView>(R.id.fantasyNameTextView).text = profile?.fantasyName
            findViewById<TextView>(R.id.CNPJTextView).text = profile?.cnpj
            findViewById<TextView>(R.id.emailTextView).text = profile?.email
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // The !! throws if the profile or its contact list is null, and that happens before
            // hideProgressDialog is reached.
            recyclerView.adapter =
                    MyProfileDetailsResellerContactsAdapter(this, profile?.contacts!!)
            hideProgressDialog()
        }, Response.ErrorListener {
            hideProgressDialog()
            // Falls back to the error's toString when it has no message.
            alert(it.message ?: it.toString())
        })
    }
}
