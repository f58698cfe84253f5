/*
 * Shows the multiplier's profile, address and contacts, loaded through API.ProfileDetails, and
 * links to screens that edit the profile, edit the address and change the password. onCreate only
 * sets the layout, the title and the three click handlers. onResume shows a progress dialog and
 * starts the request. The success listener fills every view and rebuilds the contacts list, and
 * both listeners hide the dialog.
 */
package com.elrilin.websoja.myprofile.details.multiplier

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ReturnProfile
import com.elrilin.websoja.myprofile.MyProfileChangePasswordActivity
import com.elrilin.websoja.myprofile.details.reseller.MyProfileDetailsResellerContactsAdapter
import com.elrilin.websoja.myprofile.edit.multiplier.MyProfileEditMultiplierActivity
import com.elrilin.websoja.myprofile.edit.multiplier.MyProfileEditMultiplierAddressActivity
import kotlinx.android.synthetic.main.activity_my_profile_details_multiplier.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyProfileDetailsMultiplierActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_profile_details_multiplier)
        supportActionBar?.setTitle("Meus Dados")

        editProfile.onClick {
            startActivity<MyProfileEditMultiplierActivity>()
        }

        editAddress.onClick {
            startActivity<MyProfileEditMultiplierAddressActivity>()
        }

        alterPasswordTextView.onClick {
            startActivity<MyProfileChangePasswordActivity>()
        }
    }

    /**
     * The profile is requested here rather than in onCreate, so it is fetched again each time the
     * screen returns to the foreground, such as after one of the edit screens closes.
     */
    override fun onResume() {
        super.onResume()

        showProgressDialog()

        API.ProfileDetails(this, Response.Listener<ReturnProfile> {
            // Destructuring takes only the first component of the ReturnProfile response as
            // profile.
            val (profile) = it

            reasonTextView.text = profile?.reason

            fantasyNameTextView.text = profile?.fantasyName

            CNPJTextView.text = profile?.cnpj

            emailTextView.text = profile?.email

            CPFTextView.text = profile?.cpf

            cep.text = profile?.cep

            street.text = profile?.street

            number.text = profile?.number

            complement.text = profile?.complement

            district.text = profile?.district

            city.text = profile?.city

            state.text = profile?.state

            // The four arguments are the left, top, right and bottom drawable resources, where 0
            // means none, so a true flag shows the check icon at the right and false clears every
            // icon.
            if (profile?.liveInTheUBS!!)
                btnUbs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0)
            else
                btnUbs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            // The layout manager and adapter are replaced on each successful load, so the list
            // shows only the contacts from the latest response.
            recyclerView.apply {
                // use a linear layout manager
                setHasFixedSize(false)
                layoutManager = LinearLayoutManager(context)

                // specify an viewAdapter
                adapter = MyProfileDetailsResellerContactsAdapter(this@MyProfileDetailsMultiplierActivity, profile?.contacts!!)
            }

            // The dialog is hidden only after all views and the list have been filled.
            hideProgressDialog()

        }, Response.ErrorListener { e ->
            hideProgressDialog()
            // An error without a message is shown by its description.
            alert(e.message ?: e.toString())
        })
    }
}
