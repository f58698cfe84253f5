/*
 * Sends a Firebase password-reset email to an address the user types. onCreate registers an
 * email-format check on the field, and the send menu item calls send, which validates, shows a
 * progress dialog and asks Firebase to email the reset link. A success shows a dialog whose
 * confirm button closes the screen. A failure shows an alert, with the unknown-account message
 * translated to Portuguese.
 */
package com.elrilin.websoja.myprofile

import android.app.AlertDialog
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity

class MyProfileForgotPasswordActivity : BaseActivity() {

    private lateinit var mAwesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_profile_forgot_password)

        supportActionBar?.title = "Esqueci a senha"

        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        // Patterns.EMAIL_ADDRESS rejects empty or malformed addresses, so send does nothing for
        // them.
        mAwesomeValidation.addValidation(findViewById<EditText>(R.id.edtEmailForgotPassword), Patterns.EMAIL_ADDRESS, "Email inválido")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Returning true marks the item as handled.
            R.id.action_send -> { send(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun send() {
        if (mAwesomeValidation.validate()) {

            showProgressDialog()
            // The address is read from the emailInputLayout edit text at the moment send runs.
            FirebaseAuth
                .getInstance()
                .sendPasswordResetEmail(
                    findViewById<TextInputLayout>(R.id.emailInputLayout).editText?.text.toString()
                ).addOnCompleteListener { 
                    // The progress dialog is hidden before the result is checked, so it closes on
                    // success and on failure alike.
                    hideProgressDialog()

                    if (it.isSuccessful) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage("Email enviado, favor conferir sua caixa de mensagens")
                        // Only the positive button finishes the activity, so closing the dialog
                        // any other way leaves the screen open.
                        builder.setPositiveButton(android.R.string.yes) { _, _ ->
                            finish()
                        }
                        builder.show()
                    }

                }.addOnFailureListener { 
                    hideProgressDialog()

                    // This is an exact-text match on the Firebase message, and any other error is
                    // shown as Firebase returned it.
                    val msg = when(it.localizedMessage) {
                        "There is no user record corresponding to this identifier. The user may have been deleted." -> "E-mail não cadastrado."
                        else -> it.localizedMessage
                    }

                    alert(msg)
                }
        }
    }
}
