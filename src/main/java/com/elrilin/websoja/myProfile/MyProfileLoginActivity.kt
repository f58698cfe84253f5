/*
 * Login runs as a chain. The fields are validated, Firebase signs in with e-mail and password, a
 * fresh ID token is fetched and stored with PrefManager.setToken, and only then does getInfo load
 * the profile with API.ProfileDetails. The profile is stored with createLoginSession before the
 * activity finishes. The progress dialog stays up through the whole chain and is hidden at its
 * final success or at whichever step fails. A failure after Firebase sign-in signs Firebase out
 * again, so the app is not left signed in without a stored profile.
 */
package com.elrilin.websoja.myprofile

import android.os.Bundle
import android.util.Patterns
import com.android.volley.Response
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Auth
import com.elrilin.websoja.models.ReturnProfile
import com.elrilin.websoja.myprofile.register.MyProfileRegisterActivity
import kotlinx.android.synthetic.main.activity_my_profile_login.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Signs in with e-mail and password, keeps the ID token and the profile in PrefManager, then
 * finishes. Callers that ask for a login first pass the extra "checkLogin", so finishing returns
 * to the screen that asked.
 */
class MyProfileLoginActivity : BaseActivity() {

    /**
     * Built in onCreate, so login must not run before onCreate.
     */
    private lateinit var mAwesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_login)

        supportActionBar?.title = "Entrar"

        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        mAwesomeValidation.addValidation(edtEmail, Patterns.EMAIL_ADDRESS, "Email inválido")
        // The password must contain at least one non-space character: "   " fails and " a "
        // passes.
        mAwesomeValidation.addValidation(edtSenha, "(?m)^\\s*\\S+[\\s\\S]*$", "Campo obrigatório")

        loginButton.onClick {
            login()
        }

        registerButton.onClick {
            startActivity<MyProfileRegisterActivity>()
        }

        forgotPasswordButton.onClick {
            startActivity<MyProfileForgotPasswordActivity>()
        }
    }

    fun login() {
        if (mAwesomeValidation.validate()) {
            showProgressDialog()
            // The e-mail is trimmed but the password is sent exactly as typed, so spaces in it
            // count.
            FirebaseAuth.getInstance()
                    .signInWithEmailAndPassword(emailTextInput.editText?.text.toString().trim(), passwordTextInput.editText?.text.toString())
                    .addOnSuccessListener { result ->
                        result.user!!.getIdToken(true).addOnSuccessListener {
                            // getIdToken(true) forces a new token rather than a cached one; it is
                            // saved before getInfo so the token is already stored when the profile
                            // is requested.
                            prefManager!!.setToken(it.token)
                            getInfo()
                        }.addOnFailureListener { error ->
                            hideProgressDialog()
                            // The Firebase sign-in is undone because no profile will be saved;
                            // checkLogin stays false.
                            FirebaseAuth.getInstance().signOut()
                            alert(error.message ?: "Algo deu errado, tente novamente!")
                        }
                    }
                    .addOnFailureListener {
                        // The specific messages below are shown in place of the raw text; any
                        // other message, or null, falls back to a general retry text.
                        hideProgressDialog()
                        // The sign-in service's messages for an unknown e-mail and a wrong password.
                        val msg = when (it.message) {
                            "There is no user record corresponding to this identifier. The user may have been deleted." -> "E-mail não cadastrado."
                            "The password is invalid or the user does not have a password." -> "Senha incorreta."
                            else -> it.message ?: "Algo deu errado, tente novamente!"
                        }
                        alert(msg)
                    }
        }
    }

    fun getInfo() {
        API.ProfileDetails(this,
                Response.Listener { profile: ReturnProfile ->
                    hideProgressDialog()
                    val gson = Gson()
                    // Turns profile.data into an Auth by writing it to JSON and reading it back,
                    // so fields are matched by name and any the Auth does not declare are dropped.
                    val obj = gson.fromJson(gson.toJson(profile.data), Auth::class.java)
                    // From here on checkLogin is true; finish then returns to whichever screen
                    // opened the login.
                    prefManager!!.createLoginSession(obj)
                    finish()
                },
                Response.ErrorListener { error ->
                    hideProgressDialog()
                    // The token saved earlier stays, but without a stored profile checkLogin
                    // remains false, and Firebase is signed out to match.
                    FirebaseAuth.getInstance().signOut()
                    alert(error.message ?: "Algo deu errado, tente novamente!")
                }
        )
    }
}
