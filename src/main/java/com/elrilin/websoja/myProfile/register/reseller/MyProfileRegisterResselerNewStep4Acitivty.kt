/*
 * Finishes a reseller sign-up: it shows a terms page in a WebView and, once the save button is
 * pressed, chains several asynchronous calls, each started from the previous one's success
 * callback. The chain runs from Firebase account creation to an ID-token fetch, then the backend
 * registration of the profile, then a session-info request, and ends by opening CoreActivity. The
 * profile received through the intent is filled in along the way, and the fetched token is passed
 * to the later requests through prefManager. On every failure branch the save button is enabled
 * again so the user can retry.
 */
package com.elrilin.websoja.myprofile.register.reseller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.android.volley.Response
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.activities.CoreActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Auth
import com.elrilin.websoja.models.Device
import com.elrilin.websoja.models.ProfileRegisterReseller
import com.onesignal.OneSignal
import kotlinx.android.synthetic.main.activity_my_profile_register_resseler_new_step4_acitivty.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterResselerNewStep4Acitivty : BaseActivity() {

    /**
     * Set in onCreate from the PROFILE extra; save and registerMega read it and fill in more
     * fields before it is sent.
     */
    private lateinit var profile: ProfileRegisterReseller
    lateinit var firebaseAuth: FirebaseAuth
    /**
     * Read on first use, so a Firebase user must already be signed in by then
     * or the read throws.
     */
    val user by lazy { FirebaseAuth.getInstance().currentUser!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_resseler_new_step4_acitivty)
        supportActionBar?.title = "Cadastro"
        // A missing extra, or one of another type, makes the cast yield null, so the activity
        // throws here instead of failing later in save.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as? ProfileRegisterReseller ?: throw TypeCastException("null cannot be cast to non-null type com.elrilin.websoja.models.ProfileRegisterReseller")
        firebaseAuth = FirebaseAuth.getInstance()
        showProgressDialog()
        // The progress dialog shown above stays up until onPageFinished in the client set below
        // fires.
        webView.loadUrl("http://api.terms-host.example/content/files/termos-de-uso.html")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideProgressDialog()

            }
        }
        saveButton.onClick {
            // Disabled first so a second tap can't start a second account creation while the first
            // is still running.
            saveButton.isEnabled = false
            save()
        }
    }

    fun save(){
        // Any failure of account creation, such as an email already in use, only re-enables the
        // button and shows a toast; nothing has been created, so nothing is undone.
        firebaseAuth.createUserWithEmailAndPassword(profile.email.toString(),profile.password.toString()).addOnCompleteListener(object : OnCompleteListener<AuthResult> {
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful) {
                     registerMega()
                } else {
                    saveButton.isEnabled = true
                    Toast.makeText(this@MyProfileRegisterResselerNewStep4Acitivty, "Algo deu errado, tente novamente!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun registerMega() {
        showProgressDialog()
        // The full name is copied from the reason field, and the role and photo are fixed values,
        // before the profile is serialized below.
        profile.fullName = profile.reason
        profile.role = "reseller"
        profile.photo = "https://cdn.pixabay.com/photo/2017/02/23/13/05/profile-2092113_1280.png"
        firebaseAuth.currentUser!!.getIdToken(true)
                .addOnCompleteListener(object : OnCompleteListener<GetTokenResult> {
                    override fun onComplete(task: Task<GetTokenResult>) {
                        if (!task.isSuccessful) return
                        // The token is saved before the backend call, because getInfo reads it
                        // back from prefManager instead of getting it as a parameter.
                        prefManager!!.token = task.result!!.token
                        API.ProfileRegisterReseller(this@MyProfileRegisterResselerNewStep4Acitivty, profile.gson(), Response.Listener { response ->
                            OneSignal.idsAvailable { userId, registrationId ->
                                API.ProfileRegisterUnRegisterDeviceId(this@MyProfileRegisterResselerNewStep4Acitivty, Device(userId, true).gson(), Response.Listener { },
                                        Response.ErrorListener { })
                            }
                            // getInfo starts right away, without waiting for the OneSignal
                            // callback.
                            getInfo()
                            hideProgressDialog()
                        }, Response.ErrorListener {
                            hideProgressDialog()
                            error(it.message ?: "Algo deu errado, tente novamente!")
                        })
                    }
                })
                .addOnFailureListener(this as Activity, object : OnFailureListener {
                    override fun onFailure(error: Exception) {
                        hideProgressDialog()
                        error(error!!.message!!)
                    }
                })
    }

    fun getInfo() {

        API.getInfo(prefManager!!.token.toString(), this@MyProfileRegisterResselerNewStep4Acitivty, Response.Listener { response ->
            hideProgressDialog()
            val gson = Gson()
            // response.data is written to JSON and parsed again to turn it into an Auth, which
            // then becomes the stored login session.
            val auth = gson.fromJson<Auth>(gson.toJson(response.data), Auth::class.java!!)
            prefManager!!.createLoginSession(auth)
            val i = Intent(applicationContext, CoreActivity::class.java)
            // With CLEAR_TOP, an existing CoreActivity in the task is brought forward and the
            // activities above it are closed.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            hideProgressDialog()
        }, Response.ErrorListener {
            hideProgressDialog()
            // Unlike error, this path keeps the newly created Firebase account, so a retry calls
            // createUserWithEmailAndPassword again for the same email.
            saveButton.isEnabled = true
            alert(it.message ?: "Algo deu errado, tente novamente!")
        })
    }

    fun error(message: String) {
        saveButton.isEnabled = true
        hideProgressDialog()
        alert(message)
        // Deletes the signed-in Firebase account whenever the server registration or token fetch
        // fails, and signs in anonymously again, as at the start.
        FirebaseAuth.getInstance().currentUser!!.delete().addOnCompleteListener { FirebaseAuth.getInstance().signInAnonymously() }
    }

    companion object {
        /**
         * This is the extra key under which the previous step has to put the parcelable profile.
         */
        var PROFILE = "PROFILE"
    }

}
