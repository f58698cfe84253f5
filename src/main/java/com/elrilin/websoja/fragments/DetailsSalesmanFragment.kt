/*
 * Shows the seller behind one advertisement, which comes in through the fragment arguments. When
 * the view is created, it fetches the seller's profile with API.ProfileDetails behind the host's
 * progress dialog and, on success, fills in the name, location and ads label. It hides the contact
 * block when the stored auth role is "multiplier". The ads label opens AdsSallerActivity for the
 * seller's user id, and the send button opens a MessageSendDialogFragment only after checkLogin
 * passes. The host is expected to be a BaseActivity, which supplies the progress dialog, alerts
 * and preferences.
 */
package com.elrilin.websoja.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adssaller.AdsSallerActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.message.MessageSendDialogFragment
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Proposal
import com.elrilin.websoja.myprofile.MyProfileLoginActivity

import kotlinx.android.synthetic.main.fragment_details_salesman.*

class DetailsSalesmanFragment : Fragment(), MessageSendDialogFragment.Listener {

    companion object {
        /**
         * Bundle key under which newInstance stores the advertisement and onViewCreated reads it
         * back.
         */
        const val ADVERTISEMENT = "ADVERTISEMENT"
    }

    private lateinit var advertisement: Advertisement

    // Called on an existing instance but builds and returns a fresh fragment whose arguments carry
    // the advertisement as a Parcelable; the caller must use the returned fragment, not the
    // receiver.
    fun newInstance(advertisement: Advertisement): DetailsSalesmanFragment {
        val fragment = DetailsSalesmanFragment()
        val bundle = Bundle()
        bundle.putParcelable(ADVERTISEMENT, advertisement)
        fragment.arguments = bundle
        return fragment
    }

    //============================================================================================//
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details_salesman, container, false)
    }

    //============================================================================================//
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments written by newInstance are required: both !! throw if the fragment was
        // created without them or without the ADVERTISEMENT key.
        this.advertisement = arguments!!.getParcelable(ADVERTISEMENT)!!

        Log.e("advertisement",advertisement.gson())

        // The profile request runs only when the host is a BaseActivity, because the progress
        // dialog and the alert come from it.
        val context = context as? BaseActivity
        if(context!=null){
            context.showProgressDialog()

            API.ProfileDetails(context,advertisement.userId, Response.Listener {
                // Takes the response's first component as the profile; it is nullable, so every
                // field below is read through a safe call.
                val (profile) = it

                // The response can arrive after the view is gone; the synthetic view lookups are
                // then skipped, but the progress dialog is still hidden below.
                if (this@DetailsSalesmanFragment.view != null) {
                    name.text = profile?.fullName
                    // For example, city "Londrina" and state "PR" display as "Londrina, PR".
                    location.text = "${profile?.city}, ${profile?.state}"
                    ads.text = "Ver outros anúncios de ${profile?.fullName}"
                }


                context.hideProgressDialog()
            }, Response.ErrorListener {
                // On failure the alert shows the error's string form, and the dialog is hidden so
                // the screen is not left blocked.
                context.alert("Ocorreu um erro: $it")
                context.hideProgressDialog()
            })

        }

        // Reads the saved auth from the host's preferences; the !! throws when the host is not a
        // BaseActivity or has no prefManager.
        val auth = (context as? BaseActivity)?.prefManager!!.auth
        if(auth.role=="multiplier"){
            containerBaseContact.visibility = View.GONE
        }

        //-------------------------------------------------------------------------------------------------------------------//
        ads.setOnClickListener {
            val intent = Intent(context,AdsSallerActivity::class.java)
            // The seller's user id travels under the "USERID" extra so AdsSallerActivity knows
            // whose ads to show.
            intent.putExtra("USERID",advertisement.userId)
            (context as? BaseActivity)?.startActivity(intent)
        }



        //-------------------------------------------------------------------------------------------------------------------//
        send.setOnClickListener {

            val context = context as? BaseActivity
            if (context != null) {
                // A false result means checkLogin has already shown its own login prompt, so
                // nothing more happens here.
                if (this.checkLogin()) {
                    val dialog = MessageSendDialogFragment.newInstance(advertisement, this, context)
                    // With isCancelable false, a back press or an outside tap does not dismiss the
                    // dialog; it closes only through its own controls.
                    dialog.isCancelable = false
                    // Throws if the fragment is no longer attached to a fragment manager when the
                    // button is tapped.
                    dialog.show(fragmentManager!!, "dialog")
                }
            }

        }
    }

    //-------------------------------------------------------------------------------------------------------------------//
    private fun checkLogin(): Boolean {
        // Returns true straight away when the preferences report a login. Otherwise it shows the
        // prompt and returns false without waiting for the user's answer.
        if (!((context as? BaseActivity)?.prefManager!!).checkLogin()) {


            (context as? BaseActivity)?.setTheme(R.style.AppTheme_Chat)

            (context as? BaseActivity)?.let { context ->

                MaterialDialog(context).run {

                    title(R.string.app_name)
                    message(R.string.your_message_login)
                    positiveButton(R.string.agree)
                    negativeButton(R.string.disagree)

                    // Agreeing opens MyProfileLoginActivity with the "checkLogin" extra set to
                    // true; disagreeing only closes the dialog.
                    positiveButton(R.string.agree) {
                        context.startActivity(Intent(context, MyProfileLoginActivity::class.java).
                                putExtra("checkLogin",true))


                    }
                    show()
                }
            }


            return false
        }
        return true
    }

    override fun send(quantity: Double, proposal: Double?) {

    }

    override fun send(proposal: Proposal) {

    }

}
