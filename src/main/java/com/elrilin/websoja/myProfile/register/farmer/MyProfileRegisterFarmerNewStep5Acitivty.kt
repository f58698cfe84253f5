/*
 * Final step of the farmer sign-up flow: it shows the terms page in a WebView and, on save,
 * creates the Firebase email/password account. Control then passes from save() to registerMega(),
 * which refreshes the ID token, stores it and posts the farmer profile. After that, getInfo()
 * loads the user info, saves the login session and opens CoreActivity. Each step starts only from
 * the previous step's success callback. The profile from the intent and the token in prefManager
 * are the state shared between them.
 */
package com.elrilin.websoja.myprofile.register.farmer

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast
import com.android.volley.Response
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.activities.CoreActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Auth
import com.elrilin.websoja.models.Device
import com.elrilin.websoja.models.ProfileRegisterFarmer
import com.elrilin.websoja.models.ReturnProfile
import com.onesignal.OneSignal
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterFarmerNewStep5Acitivty : BaseActivity() {
    private var user: FirebaseUser? = null
    /**
     * Set in onCreate from the PROFILE extra; save() and registerMega() read it, so it must be
     * assigned before the button can be used.
     */
    private lateinit var profile: ProfileRegisterFarmer
    lateinit var firebaseAuth: FirebaseAuth

    companion object {
        /**
         * Key under which the previous step puts the ProfileRegisterFarmer parcelable.
         */
        var PROFILE = "PROFILE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_farmer_new_step5_acitivty)
        supportActionBar?.title = "Cadastro"
        firebaseAuth = FirebaseAuth.getInstance()
        // The cast throws if the extra is absent or is not a ProfileRegisterFarmer.
        profile = intent.getParcelableExtra<Parcelable>(PROFILE) as ProfileRegisterFarmer
        // The dialog stays up until onPageFinished fires for the terms page.
        showProgressDialog()
        findViewById<WebView>(R.id.webView).loadUrl("http://api.terms.example/content/files/termos-de-uso.html")
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideProgressDialog()
            }
        }

        val saveButton = findViewById<Button>(R.id.saveButton)
        saveButton.onClick {
            // Disabled so repeated taps cannot create the account twice. error() or a failed
            // account creation enables it again.
            findViewById<Button>(R.id.saveButton).isEnabled = false
            save()
        }
    }

    fun save() {
        // Email and password were collected in earlier steps and are carried in profile.
        firebaseAuth.createUserWithEmailAndPassword(profile.email.toString(), profile.password.toString())
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Only a successful account creation continues, so currentUser is set for
                        // registerMega().
                        registerMega()
                    } else {
                        Log.i("error", task.exception!!.message.toString())
                        findViewById<Button>(R.id.saveButton).isEnabled = true
                        Toast.makeText(this, "Algo deu errado, tente novamente!", Toast.LENGTH_SHORT).show()
                    }
                }
    }

    fun registerMega() {
        showProgressDialog()
        // Role and photo are filled in here so profile.gson() sends them with the rest of the
        // profile.
        profile.role = "farmer"
        profile.photo = "https://cdn.pixabay.com/photo/2017/02/23/13/05/profile-2092113_1280.png"
        val user = FirebaseAuth.getInstance().currentUser!!
        // Passing true asks Firebase for a fresh token rather than a cached one.
        user.getIdToken(true).addOnCompleteListener { it ->

            if (!it.isSuccessful) return@addOnCompleteListener
            // Stored before any API call, because getInfo() reads the token back from prefManager.
            prefManager!!.setToken(it.result!!.token)
            API.ProfileRegisterFarmer(this,
                    profile.gson(),
                    Response.Listener { mega: ReturnMega ->
                        OneSignal.idsAvailable { userId, registrationId ->
                            API.ProfileRegisterUnRegisterDeviceId(
                                    this,
                                    Device(userId, true).gson(),
                                    Response.Listener { mega: ReturnMega ->
                                        // The device registration result is not used
                                    },
                                    Response.ErrorListener { e ->
                                    }
                            )
                        }
                        getInfo()
                    },
                    Response.ErrorListener { e ->
                        hideProgressDialog()
                        // error() re-enables the button and also deletes the just-created Firebase
                        // account.
                        error(e.message ?: "Algo deu errado, tente novamente!")
                    }
            )

        }
                .addOnFailureListener { e ->
                    error(e.message!!)
                }
    }

    fun getInfo() {
        API.getInfo(
                prefManager!!.token.toString(),
                this,
                Response.Listener { profile: ReturnProfile ->
                    hideProgressDialog()
                    val gson = Gson()
                    // Serializing profile.data and parsing it again turns the untyped response
                    // data into an Auth object for the session.
                    val obj = gson.fromJson(gson.toJson(profile.data), Auth::class.java)
                    prefManager!!.createLoginSession(obj)

                    val intent = Intent(applicationContext, CoreActivity::class.java)
                    // With CLEAR_TOP, an existing CoreActivity in the task is brought forward and
                    // the activities above it are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    hideProgressDialog()
                },
                Response.ErrorListener { error ->
                    hideProgressDialog()
                    findViewById<Button>(R.id.saveButton).isEnabled = true
                    // Here alert() is called directly instead of error(), so the Firebase account
                    // and the registered profile are kept.
                    alert(error.message ?: "Algo deu errado, tente novamente!")
                }
        )
    }

    /**
     * Shared failure path for the token fetch and the profile registration.
     */
    fun error(message: String) {
        findViewById<Button>(R.id.saveButton).isEnabled = true
        hideProgressDialog()
        alert(message)
        // Runs only after the Firebase account was created. On a failed token fetch or profile
        // call, this deletes the current user and signs in anonymously again, as at the start.
        FirebaseAuth.getInstance().currentUser!!.delete().addOnCompleteListener { FirebaseAuth.getInstance().signInAnonymously() }
    }
}
