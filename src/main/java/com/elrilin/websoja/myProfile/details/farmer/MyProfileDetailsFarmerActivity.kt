/*
 * Shows the profile returned by API.ProfileDetails and links to screens for editing the profile,
 * changing the password and editing the address. The profile is fetched in onResume rather than
 * onCreate, so each return from one of those screens reloads the fields. A progress dialog shows
 * while the request runs. The success listener fills every field and then hides the dialog. The
 * error listener hides the dialog and shows the error's localized message in an alert.
 */
package com.elrilin.websoja.myprofile.details.farmer

import android.os.Bundle
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ReturnProfile
import com.elrilin.websoja.myprofile.MyProfileChangePasswordActivity
import com.elrilin.websoja.myprofile.edit.MyProfileEditFarmerAddressActivity
import com.elrilin.websoja.myprofile.edit.farmer.MyProfileEditFarmerActivity
import com.elrilin.websoja.ui.MaskUtil
import kotlinx.android.synthetic.main.activity_my_profile_informations.*
import org.jetbrains.anko.startActivity

class MyProfileDetailsFarmerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_informations)
        supportActionBar?.title = "Meus Dados"

        editProfile.setOnClickListener {
            startActivity<MyProfileEditFarmerActivity>()
        }

        updatePassword.setOnClickListener {
            startActivity<MyProfileChangePasswordActivity>()
        }

        editAddress.setOnClickListener {
            startActivity<MyProfileEditFarmerAddressActivity>()
        }

    }

    override fun onResume() {
        super.onResume()

        showProgressDialog()
        API.ProfileDetails(this,

                Response.Listener<ReturnProfile> {
           // Destructuring keeps only the first component of the response as profile, which may be
           // null; each text field then shows empty text.
           val (profile) = it

            name.text = profile?.fullName
            cpf.text = profile?.cpf
            cnpj.text = profile?.cnpj
            // A null number becomes an empty string before unmasking, and the digits are then
            // re-masked by MaskUtil.addPhoneMask.
            mobilePhone.text = MaskUtil.addPhoneMask(unmask(profile?.mobile ?: ""))
            resPhone.text = MaskUtil.addPhoneMask(unmask(profile?.phone ?: ""))
            email.text = profile?.email
            cep.text = profile?.cep
            street.text = profile?.street
            number.text = profile?.number
            complement.text = profile?.complement
            district.text = profile?.district
            city.text = profile?.city
            state.text = profile?.state

            // A null profile or liveInTheFarm value throws here instead of choosing a branch. True
            // puts the check drawable at the right of buttonFazenda, and any other value clears
            // its compound drawables.
            when (profile?.liveInTheFarm ?: throw NullPointerException()) {
                true -> buttonFazenda.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.check,0)
                else -> buttonFazenda.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }

            hideProgressDialog()


        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.localizedMessage)
        })
    }

}
