/*
 * Lets a signed-in user change their Firebase password after confirming the current one. onCreate
 * registers three field checks, and the save menu item calls save, which runs them and builds an
 * email credential from the stored profile email and the typed current password. It
 * reauthenticates the current user and only then sends the new password. A failure at either step
 * shows an alert, swapped for a Portuguese message when the error text reports a wrong password.
 */
package com.elrilin.websoja.myprofile

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity

class MyProfileChangePasswordActivity : BaseActivity() {

    /**
     * Created in onCreate and read in save, so save must not run before onCreate has finished.
     */
    private lateinit var mAwesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_profile_change_password)

        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        // The pattern needs at least one non-whitespace character, so a blank or spaces-only
        // current password fails.
        mAwesomeValidation.addValidation(findViewById<TextInputEditText>(R.id.edtSenhaAtual), "(?m)^\\s*\\S+[\\s\\S]*$", "Campo obrigatório")
        mAwesomeValidation.addValidation(findViewById<TextInputEditText>(R.id.edtNovaSenha), "^.*(?=.{6,})[a-zA-Z0-9]+$", "Senha deve conter no mínimo 6 caracteres")
        // Fails when the confirmation text differs from the new-password field.
        mAwesomeValidation.addValidation(findViewById<TextInputEditText>(R.id.edtSenhaConfirm), findViewById<TextInputEditText>(R.id.edtNovaSenha), "Senhas não conferem")

        supportActionBar?.title = "Alterar senha"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Returning true marks the item as handled so the base class does not process it
            // again.
            R.id.action_save -> { save(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun save() {
        if (mAwesomeValidation.validate()) {

            // The email comes from prefManager's stored auth data, not from the Firebase user, and
            // the `!!` throws if prefManager is null.
            val email = prefManager!!.auth.email.toString()
            val senhaAtual = findViewById<TextInputLayout>(R.id.passwordCurrentTextInputLayout).editText?.text.toString()

            // Firebase requires a recent sign-in before updatePassword, which is why the current
            // password is checked through reauthentication first.
            val cred = EmailAuthProvider.getCredential(email, senhaAtual)

            Log.i("cred", email)

            showProgressDialog()
            // The `!!` throws if no Firebase user is signed in.
            FirebaseAuth
                .getInstance()
                .currentUser!!
                .reauthenticate(cred)
                .addOnSuccessListener {

                    hideProgressDialog()

                    FirebaseAuth
                        .getInstance()
                        .currentUser!!
                        .updatePassword( // update password on Firebase
                            findViewById<TextInputLayout>(R.id.passwordNewTextInputLayout).editText?.text.toString()
                    ).addOnCompleteListener { 
                        hideProgressDialog()

                        // Only a successful update closes the screen, and only after the user
                        // dismisses the confirmation.
                        if (it.isSuccessful) {
                            alertConfirm("Senha atualizada com sucesso!") { 
                                finish()
                            }
                        }
                    }.addOnFailureListener {
                        hideProgressDialog()
                        Log.i("error1",it.toString())

                        if (it.message == "The password is invalid or the user does not have a password.") {
                            alert("Senha atual incorreta.")
                        }

                        alert(it.localizedMessage)
                    }
                }
                .addOnFailureListener { 
                    hideProgressDialog()
                    Log.i("error2",it.toString())

                    // The match is on exact text, so any other wording falls through to the
                    // generic localized message.
                    if (it.message == "The password is invalid or the user does not have a password.") {
                        alert("Senha atual incorreta.")
                    } else {
                        alert(it.localizedMessage)
                    }
                }
        }
    }
}
