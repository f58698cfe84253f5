/*
 * Lets a farmer edit their stored profile. onCreate loads it through API.ProfileDetails, fills the
 * name, phone, CPF, CNPJ and email fields, and only then attaches the CPF and CNPJ masks and the
 * CPF watcher. That watcher keeps isValidCpf current. save() reads it together with length checks
 * on the masked phone numbers before sending the profile through API.ProfileUpdate. When the CPF
 * field is empty and the email differs from the loaded one, save() hands off to changeEmail(),
 * which reauthenticates the Firebase user with a typed password, changes the account email, then
 * updates the profile and restores the old email if that update fails.
 */
package com.elrilin.websoja.myprofile.edit.farmer

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.volley.Response
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Profile
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ValidationUtils
import kotlinx.android.synthetic.main.activity_my_profile_edit_farmer.*

class MyProfileEditFarmerActivity : BaseActivity() {
    private var isNameBlank = false
    var isValidCpf = false
    private var isValidCnpj = false


    // Assigned only in the load success callback; until then save() returns at once.
    lateinit var profile: Profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_farmer)


        supportActionBar?.title = "Editar dados"

        // The dialog stays up until the load either succeeds or fails, and both callbacks hide it.
        showProgressDialog()


        API.ProfileDetails(this, Response.Listener {
            this@MyProfileEditFarmerActivity.profile = it.data!!
            // The phone masks are attached here so they are already in place when the loaded phone
            // values are set below.
            mobilePhone.editText?.addTextChangedListener(
                MaskUtil.insert(
                    "(##) #####-####",
                    mobilePhone.editText
                )
            )
            homePhone.editText?.addTextChangedListener(
                MaskUtil.insert(
                    "(##) ####-####",
                    homePhone.editText
                )
            )

            name.editText?.setText(profile.fullName)
            mobilePhone.editText?.setText(profile.mobile)
            homePhone.editText?.setText(profile.phone)
            cpf.editText?.setText(profile.cpf)
            // The loaded CPF counts as valid without a remote check. The CPF watchers are attached
            // only afterwards in setTextWatchers, so setting these texts neither runs them nor
            // resets the flag.
            isValidCpf = true
            cnpj.editText?.setText(profile.cnpj)
            email.editText?.setText(profile.email)

            hideProgressDialog()
            setTextWatchers()
        }, Response.ErrorListener {
            alert(it.message ?: "Erro ao carregar perfil")
            hideProgressDialog()
        })

    }

    private fun setTextWatchers() {


        // A complete CPF in this mask is 14 characters long, which is the length onTextChanged
        // below tests for.
        cpf.editText?.addTextChangedListener(MaskUtil.insert("###.###.###-##", cpf.editText))

        cpf.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // isValidCpf drops to false on every edit; the remote check runs only on a full
                // "###.###.###-##" CPF (14 characters) and sets it from the answer.
                if (s.toString().length == 14) {


                    // Only isValid is used and userName is ignored; save() reads whatever value
                    // the most recent answer left.
                    ValidationUtils.isCPFValid(
                        this@MyProfileEditFarmerActivity,
                        s.toString()
                    ) { isValid, userName ->
                        isValidCpf = isValid
                    }


                } else {
                    isValidCpf = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // A complete CNPJ in this mask is 18 characters; save() copies the field as it is and does
        // not validate it.
        cnpj.editText?.addTextChangedListener(
            MaskUtil.insert(
                "##.###.###/####-##",
                cnpj.editText
            )
        )

        cnpj.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {


            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only action_save is handled here, and every other item goes to the base implementation.
        return if (item.itemId == R.id.action_save) {
            save()
            true
        } else super.onOptionsItemSelected(item)

    }

    fun save() {
        // Nothing is saved while the profile has not loaded.
        if (!::profile.isInitialized) return

        // An empty name field stops the save before any other check runs.
        if (name.editText?.text == null || name.editText?.text?.length == 0) {
            alert("Nome completo em branco.")
            return
        }

        var emailChanged = false
        // An empty CPF field switches to the email path: the email must be non-empty and is
        // compared with the loaded one. With a CPF filled in, the email field is never read, so
        // edits to it are not saved.
        if (cpf.editText?.text?.length!! <= 0) {

            if (email.editText?.text == null || email.editText?.text?.length == 0) {
                alert("Email em branco.")
                return
            }

            // A changed email is marked here and handed to changeEmail() once the name-blank and
            // phone length checks below have passed.
            if (email.editText?.text.toString() != profile.email) {
                emailChanged = true
            }
        } else {
            // A non-empty CPF must have been marked valid, either by the load or by the remote
            // check.
            if (!isValidCpf) {
                alert("CPF inválido")
                return
            }
            // The CPF is written into profile here already, so it stays changed on the in-memory
            // profile even if a later check returns.
            profile.cpf = cpf.editText?.text.toString()

        }
        ValidationUtils.isFieldBlank(name.editText?.text.toString())
        {
            isNameBlank = it
        }
        if (isNameBlank) {
            alert("Não é possível salvar o nome em branco")
            return
        }



        // The lengths follow the masks. "(##) ####-####" is 14 characters and "(##) #####-####" is
        // 15, so a partly typed number such as "(11) 1234-567" (13) is refused.
        if (homePhone.editText?.text.toString().length < 14) {
            alert("Telefone residencial inválido")
            return
        }

        if (mobilePhone.editText?.text.toString().length < 15) {
            alert("Telefone celular inválido")
            return
        }

        // Returns before the request below, so only one ProfileUpdate is sent, from changeEmail()
        // after the account email has changed.
        if (emailChanged) {
            changeEmail()
            return
        }


        profile.fullName = name.editText?.text.toString()
        profile.phone = homePhone.editText?.text.toString()
        profile.mobile = mobilePhone.editText?.text.toString()
        profile.cnpj = cnpj.editText?.text.toString()

        showProgressDialog()


        // On failure the screen stays open and profile keeps the edited values, so another save
        // sends them again.
        API.ProfileUpdate(this, profile.gson(), Response.Listener {
            finish()
            hideProgressDialog()

            val toast = Toast.makeText(this@MyProfileEditFarmerActivity, "Perfil Atualizado", Toast.LENGTH_SHORT)

            toast.show()
        }, Response.ErrorListener {
            alert(it.message ?: "Erro ao atualizar perfil")
            hideProgressDialog()
        })
    }

    fun changeEmail() {
        val currentUser = FirebaseAuth.getInstance().currentUser!!
        alert(currentUser.email!!)

        val builder = AlertDialog.Builder(this)
            .setTitle("Confirme sua senha")

        val text = EditText(this)
        text.hint = "Digite sua senha"
        text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        builder.setView(text)

        // The password from the dialog and the account's current email form the credential. The
        // new email is read from the form only after reauthentication succeeds.
        builder.setPositiveButton("OK") { di: DialogInterface, i: Int ->
            var credential = EmailAuthProvider
                .getCredential(currentUser.email!!, text.text.toString())

            di.dismiss()
            // The progress dialog spans reauthentication, the email change and the profile update,
            // and every failure branch hides it.
            showProgressDialog()

            // Prompt the user to re-provide their sign-in credentials
            currentUser.reauthenticate(credential)
                ?.addOnCompleteListener { reauth ->
                    if (!reauth.isSuccessful) {
                        hideProgressDialog()
                        alert(reauth.exception?.message ?: "Senha inválida")
                        return@addOnCompleteListener
                    }
                    // Firebase can refuse an email change for a session that did not sign in
                    // recently, which is why reauthentication comes first.
                    currentUser!!.updateEmail(email.editText?.text.toString()).addOnCompleteListener {
                        if (it.isSuccessful) {

                            // kept so the account e-mail can be restored if the profile update fails
                            val previousEmail = profile.email

                            // save() returned before copying the fields, so this path copies them
                            // itself.
                            profile.fullName = name.editText?.text.toString()
                            profile.phone = homePhone.editText?.text.toString()
                            // This path runs only when the CPF field was empty, so an empty CPF is
                            // written to profile.
                            profile.cpf = cpf.editText?.text.toString()
                            profile.cnpj = cnpj.editText?.text.toString()
                            profile.mobile = mobilePhone.editText?.text.toString()
                            profile.email = email.editText?.text.toString()

                            showProgressDialog()

                            // Success closes the screen without the toast that save() shows. On
                            // failure the account email is set back to previousEmail without
                            // waiting for that call's result, and profile.email is reset as well.
                            API.ProfileUpdate(this@MyProfileEditFarmerActivity, profile.gson(), Response.Listener {
                                finish()
                                hideProgressDialog()
                            }, Response.ErrorListener { e ->
                                alert(e.message!!)
                                hideProgressDialog()
                                currentUser.updateEmail(previousEmail)
                                profile.email = previousEmail
                            })


                        } else {
                            hideProgressDialog()
                            alert(it.exception?.message ?: "Não foi possível alterar o email")
                        }
                    }
                }
        }

        // Cancelling leaves the profile and the account unchanged, and no progress dialog is
        // shown.
        builder.setNegativeButton("cancelar") { dialog: DialogInterface, which: Int ->
            dialog.cancel()
        }

        builder.show()
    }
}
