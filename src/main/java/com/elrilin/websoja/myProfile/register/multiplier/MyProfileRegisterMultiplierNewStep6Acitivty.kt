/*
 * Final sign-up step for a multiplier profile: it shows the terms page in a WebView, and the save
 * button then creates a Firebase email/password account, fetches a fresh ID token, registers the
 * profile with the backend and loads the user's info to open a login session before moving to
 * CoreActivity. The profile built by earlier steps arrives in the intent and passes through
 * save(), registerMega() and getInfo() in that order, each started from the previous one's success
 * callback. The token is kept in prefManager between steps, and the failure paths re-enable
 * saveButton so the user can try again.
 */
package com.elrilin.websoja.myprofile.register.multiplier

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.android.volley.Response
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.activities.CoreActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Auth
import com.elrilin.websoja.models.Device
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.models.ReturnProfile
import com.onesignal.OneSignal
import kotlinx.android.synthetic.main.activity_my_profile_register_multiplier_new_step6_acitivty.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterMultiplierNewStep6Acitivty : BaseActivity() {

    var profile = ProfileRegisterMultiplier()
    lateinit var firebaseAuth: FirebaseAuth
    /**
     * Read on first access, not in save(); the !! throws if no Firebase user is
     * signed in at that moment.
     */
    val user by lazy { FirebaseAuth.getInstance().currentUser!! }

    companion object {
        /**
         * Extra key under which onCreate reads the profile built by earlier steps.
         */
        var PROFILE = "PROFILE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_multiplier_new_step6_acitivty)
        supportActionBar?.title = "Cadastro"
        firebaseAuth = FirebaseAuth.getInstance()
        // The cast throws if the extra is missing or holds another type.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterMultiplier
        // The dialog stays up until onPageFinished fires for the terms page.
        showProgressDialog()
        webView.loadUrl("http://api.terms.example/content/files/termos-de-uso.html")
        webView.webViewClient = object : WebViewClient() {


            override fun onPageFinished(view: WebView, url: String) {
                // hide your progress image
                hideProgressDialog()
            }
        }
        saveButton.onClick {
            // Disabled so repeated taps cannot start several account creations; failure paths turn
            // it back on.
            saveButton.isEnabled = false
            save()
        }
    }

    fun save() {
        // Only a successful account creation continues to registerMega(); any other outcome just
        // shows a toast and allows another try.
        firebaseAuth.createUserWithEmailAndPassword(profile.email.toString(), profile.password.toString())
            .addOnCompleteListener(
                { task ->
                    if (task.isSuccessful) {
                        registerMega()
                    } else {
                        saveButton.isEnabled = true
                        Toast.makeText(this, "Algo deu errado, tente novamente!", Toast.LENGTH_SHORT).show()
                    }
                })

    }

    fun registerMega() {
        showProgressDialog()
        profile.role = "multiplier"
        profile.photo =
                "https://cdn.pixabay.com/photo/2017/02/23/13/05/profile-2092113_1280.png"
        // Passing true forces a refreshed token instead of a cached one; it is stored before the
        // API calls because getInfo() reads it back from prefManager.
        firebaseAuth.currentUser!!.getIdToken(true).addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) return@OnCompleteListener
            prefManager!!.setToken(task.result!!.token)
            // On success, the device registration below runs inside OneSignal's callback and its
            // result is ignored, while getInfo() starts right away without waiting for it.
            API.ProfileRegisterMultiplier(this@MyProfileRegisterMultiplierNewStep6Acitivty, profile.gson(), Response.Listener<ReturnMega> {
                OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
                    override fun idsAvailable(userId: String, registrationId: String?) {
                        // The OneSignal user id is sent as the device id.
                        API.ProfileRegisterUnRegisterDeviceId(this@MyProfileRegisterMultiplierNewStep6Acitivty, Device(userId, true).gson(), Response.Listener<ReturnMega> {
                        }, Response.ErrorListener { error ->
                        })
                    }
                })
                getInfo()
            }, Response.ErrorListener { error ->
                error(error.message ?: "Algo deu errado, tente novamente!")
            })
        }).addOnFailureListener(OnFailureListener { error ->
            hideProgressDialog()
            error(error.message!!)
        })
    }

    fun getInfo() {
        API.getInfo(
            prefManager!!.getToken().toString(),
            this,
            Response.Listener<ReturnProfile> { profile ->
                hideProgressDialog()
                val gson = Gson()
                // Serialising profile.data and parsing it back copies its fields into an Auth
                // object by matching JSON names, whatever type the response data has.
                val json = gson.toJson(profile.data)
                val auth = gson.fromJson<Auth>(json, Auth::class.java)
                prefManager!!.createLoginSession(auth)
                val intent = Intent(applicationContext, CoreActivity::class.java)
                // CLEAR_TOP drops any activities above an existing CoreActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                hideProgressDialog()
            },
            Response.ErrorListener { error ->
                hideProgressDialog()
                saveButton.isEnabled = true
                // Unlike error(), this path leaves the new Firebase account in place.
                alert(error.message ?: "Algo deu errado, tente novamente!")
            })
    }

    /**
     * Shared failure path: re-enables the button, hides the progress dialog, shows the message,
     * then deletes the current user and signs in anonymously again, as at the start.
     */
    fun error(message: String) {

        saveButton.isEnabled = true
        hideProgressDialog()

        alert(message)
        FirebaseAuth.getInstance().currentUser!!.delete().addOnCompleteListener { FirebaseAuth.getInstance().signInAnonymously() }
    }

}
