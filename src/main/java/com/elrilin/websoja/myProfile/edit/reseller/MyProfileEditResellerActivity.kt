/*
 * Lets a signed-in reseller edit their company profile and contact list, loading it from the API
 * and saving it back. onCreate fetches the profile, fills the form and binds the contacts list to
 * an adapter that reports each row edit or removal by position through the Listener methods below.
 * Saving starts from the menu: save() runs the field, CNPJ and contact checks, then either sends
 * the update or, when the email changed, hands off to changeEmail(), which re-authenticates with
 * Firebase first. The contacts list and isValidCnpj flag are shared between the form callbacks and
 * save().
 */
package com.elrilin.websoja.myprofile.edit.reseller

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Contact
import com.elrilin.websoja.models.Profile
import com.elrilin.websoja.myprofile.register.reseller.adapters.MyProfileRegisterResellerNewStep1ContactAdapter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import kotlinx.android.synthetic.main.activity_my_profile_edit_reseller.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * As the adapter's Listener, this activity receives per-row edits whose positions are used
 * directly as indices into contacts, so the adapter must always be built over that exact list.
 */
class MyProfileEditResellerActivity : BaseActivity(), MyProfileRegisterResellerNewStep1ContactAdapter.Listener {

    /**
     * Set by the isFieldBlank callbacks in save() and read right after them there.
     */
    private var isReasonBlank: Boolean = false
    private var isFantasyNameBlank: Boolean = false
    /**
     * Holds every row shown in the list, including the trailing blank entry row; save() copies it
     * and drops unnamed rows rather than editing it.
     */
    private var contacts: MutableList<Contact> = mutableListOf()

    /**
     * Reset to false on every CNPJ edit and set only by the isCNPJValid callback, so save()
     * refuses until a fully typed CNPJ has been checked.
     */
    private var isValidCnpj:Boolean = false

    /**
     * Assigned only in the ProfileDetails success callback; save(), checkContacts(), changeEmail()
     * and cancel() read it, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profile: Profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_reseller)
        supportActionBar?.title = "Editar perfil"

        API.ProfileDetails(this, { response ->

            profile = response.data!!

            profile = profile

            // Contacts that come from the server get the same isCompleted flag that add() sets on
            // the entry row before appending a new one.
            for (contact in profile.contacts) {
                contact.isCompleted = true
            }

            // This is the same list object as profile.contacts until save() puts a copy holding only
            // the named rows in profile.contacts. The blank Contact appended here is the open entry
            // row that add() validates.
            contacts = profile.contacts
            contacts.add(Contact("", "", ""))

            with(recyclerView1) {
                setHasFixedSize(false)
                layoutManager = LinearLayoutManager(context)
                adapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileEditResellerActivity, this@MyProfileEditResellerActivity, contacts, true)
            }

            reasonTextInput.editText?.setText(profile.reason)
            fantasyNameTextInput.editText?.setText(profile.fantasyName)
            cnpjTextInput.editText?.setText(profile.cnpj)
            emailTextInput.editText?.setText(profile.email)

            hideProgressDialog()


        }, { error ->
            hideProgressDialog()
            alert(error.localizedMessage)
        })

        btnAddContact.onClick {
            add()
        }

        // The mask formats digits into the pattern "##.###.###/####-##", which is 18 characters
        // long: 14 digits plus two dots, a slash and a dash.
        edtCnpj.addTextChangedListener(MaskUtil.insert("##.###.###/####-##", edtCnpj))
        cnpjTextInput.editText?.addTextChangedListener(object :
            TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                isValidCnpj = false
                // Validation runs only once the masked text reaches those 18 characters; for
                // example a partly typed "12.345.678/0001" has 15 characters and leaves
                // isValidCnpj false.
                if (s.toString().length == 18) {
                    ValidationUtils.isCNPJValid(this@MyProfileEditResellerActivity, s.toString()) { valid, cpf ->
                        isValidCnpj = valid
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                save()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    fun save() {

        // These isNullOrEmpty checks only catch fields with no characters at all; text made only
        // of spaces passes here and goes on to the isFieldBlank checks below.
        if (reasonTextInput.editText?.text.isNullOrEmpty()) {
            alert("Razão Social em branco.")
            return
        }

        if (fantasyNameTextInput.editText?.text.isNullOrEmpty()) {
            alert("Nome Fantasia em branco.")
            return
        }

        if (cnpjTextInput.editText?.text.isNullOrEmpty()) {
            alert("CNPJ em branco.")
            return
        }

        if (emailTextInput.editText?.text.isNullOrEmpty()) {
            alert("Email em branco.")
            return
        }


            // Captured here and compared below with the email the profile was loaded with, to
            // decide whether changeEmail() is needed.
            val currentEmail = emailTextInput.editText?.text.toString()

        if (!isValidCnpj){
            alert("CNPJ Inválido ou em uso")
            return
        }

        ValidationUtils.isFieldBlank(reasonTextInput.editText?.text.toString()) {
            isReasonBlank = it
        }
        ValidationUtils.isFieldBlank(fantasyNameTextInput.editText?.text.toString()) {
            isFantasyNameBlank = it
        }

        if (isReasonBlank) {
            alert("Razão Social em branco.")
            return
        }
        if (isFantasyNameBlank) {
            alert("Nome Fantasia em branco.")
            return
        }


        // The profile object is updated in memory before the contact checks, so if a later check
        // returns early these edits stay in profile although nothing is sent.
        profile.reason = reasonTextInput.editText?.text.toString()
        profile.fantasyName = fantasyNameTextInput.editText?.text.toString()
        profile.cnpj = cnpjTextInput.editText?.text.toString()

        //region checagem contatos
        val namedContacts = contacts.toMutableList()
        for (contact in contacts.toList()) {
            if (contact.name != null && contact.name.isNotEmpty()) {
                if (contact.email.toString().isNotEmpty() && !contact.email.isValidEmail()) {
                    alert("E-mail do contato ${contact.name} inválido.")
                    return
                }

                if (unmask(contact.phone).length < ContantsUtils.minPhoneLenght) {
                    alert("Telefone do contato ${contact.name} inválido.")
                    return
                }
            } else {
                namedContacts.remove(contact)
            }
        }

        for (contact in contacts.toList()) {
            if (contact.name.toString().isEmpty()) {
                namedContacts.remove(contact)
            }
        }
        // From here profile.contacts is a separate list from contacts; later row edits go only to
        // contacts, and the next save() rebuilds the copy from it.
        profile.contacts = namedContacts

        // checkContacts() never returns true, so only a false result stops the save.
        val chk = checkContacts()
        if (chk != null && !chk) {
            return
        }

        // If every row was unnamed, for example only the blank entry row was left, the filtered
        // list is empty and saving is refused.
        if (profile.contacts.isEmpty()) {
            alert("Incluir ao menos um contato")
            return
        }

        // A changed email hands off to changeEmail(), which writes the profile itself. This runs
        // only after the CNPJ and contact checks above have passed.
        if (currentEmail != profile.email) {
            changeEmail()
            return
        }
        profile.email = emailTextInput.editText?.text.toString()

        showProgressDialog()
        // The activity closes only when the update succeeds; on error the form stays open with the
        // edited values.
        API.ProfileUpdate(this, profile.gson(), { resp ->

            finish()
            hideProgressDialog()

        }, { error ->
            alert(error.message.toString())
            hideProgressDialog()
        })


        //endregion
    }

    /** Verifica se contatos estão preenchidos
     * @return null se válidos, false se inválidos */
    private fun checkContacts(): Boolean? {
        // Runs over the already filtered profile.contacts built in save(), alerting on the first
        // contact that fails and stopping there.
        for (c in profile.contacts) {
            if (c.name == null || c.name!!.isEmpty()) {
                alert("Preencha o nome do contato")
                return false
            }

            if (c.phone == null || c.phone!!.isEmpty()) {
                alert("Preencha o telefone do contato")
                return false
            }

            if (unmask(c.phone).length < ContantsUtils.minPhoneLenght) {
                alert("Telefone inválido.")
                return false
            }

            if (c.email.isNotEmpty() && !c.email.isValidEmail()) {
                alert("E-mail inválido.")
                return false
            }
        }

        return null
    }

    fun changeEmail() {

        val firebaseAuth = FirebaseAuth.getInstance()
        // Requires a signed-in Firebase user; the !! throws otherwise.
        val user = firebaseAuth.currentUser!!

        alert(user.email!!)

        val alert = AlertDialog.Builder(this)
            .setTitle("Confirme sua senha")

        val input = EditText(this)
        input.hint = "Digite sua senha"
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        alert.setView(input)
        // Clicking OK builds an email credential from the user's current Firebase email and the
        // typed password; reauthenticate must succeed before updateEmail is tried.
        alert.setPositiveButton("OK") { dialog, _ ->
            val credential = EmailAuthProvider
                .getCredential(user.email!!, input.text.toString())
            dialog.dismiss()

            showProgressDialog()
            // Prompt the user to re-provide their sign-in credentials
            user.reauthenticate(credential)?.addOnCompleteListener {
                if (!it.isSuccessful) {
                    hideProgressDialog()
                    alert(it.exception?.message.toString())
                    return@addOnCompleteListener
                }
                // The new email, like the other fields written below, is read from the form when
                // this callback runs, not taken from the values save() checked.
                user.updateEmail(emailTextInput.editText?.text.toString())
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {

                            // Kept so the failure branch of ProfileUpdate can set both the
                            // Firebase email and profile.email back to it.
                            val previousEmail = profile.email

                            profile.reason = reasonTextInput.editText?.text.toString()
                            profile.fantasyName = fantasyNameTextInput.editText?.text.toString()
                            profile.cnpj = cnpjTextInput.editText?.text.toString()
                            profile.email = emailTextInput.editText?.text.toString()

                            showProgressDialog()
                            API.ProfileUpdate(this, profile.gson(), { resp ->

                                finish()
                                hideProgressDialog()

                            }, { error ->
                                alert(error.message!!)
                                hideProgressDialog()

                                //rollback
                                user.updateEmail(previousEmail)
                                profile.email = previousEmail
                            })


                        } else {
                            hideProgressDialog()
                            alert(task.exception?.message.toString())
                        }
                    }
            }
        }

        // Cancelling only closes the dialog; the edits save() already wrote into profile stay in
        // memory.
        alert.setNegativeButton("cancelar") { dialog, _ ->
            dialog.cancel()
        }

        alert.show()
    }

    fun add() {

        // The last row is the open entry row, and it must have a name and phone before a new blank
        // row is appended.
        if (contacts[contacts.size - 1].name == null || contacts[contacts.size - 1].name!!.isEmpty()) {
            alert("Preencha o nome do contato")
            return
        }

        if (contacts[contacts.size - 1].phone == null || contacts[contacts.size - 1].phone!!.isEmpty()) {
            alert("Preencha o telefone do contato")
            return
        }

        // An empty email is allowed here; a non-empty one must match the email pattern.
        if (contacts[contacts.size - 1].email.toString().isNotEmpty()) {
            if (!contacts[contacts.size - 1].email.toString().isValidEmail()) {
                alert("Email do contato é inválido")
                return
            }
        }


        contacts[contacts.size - 1].isCompleted = true
        // The new blank row becomes the entry row that the next add() call validates.
        contacts.add(Contact("", ""))
        // The adapter is rebuilt over the same list so the appended row appears.
        with(recyclerView1) {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileEditResellerActivity, this@MyProfileEditResellerActivity, contacts, true)
        }
    }

    /**
     * Positions come from the adapter and index the full contacts list, including the entry row.
     */
    override fun contactEmail(email: String, position: Int) {
        contacts[position].email = email
    }

    override fun contactPhone(phone: String, position: Int) {
        contacts[position].phone = phone
    }

    override fun contactName(name: String, position: Int) {
        Log.i("position nome", position.toString() + " name")
        contacts[position].name = name
    }

    override fun cancel(position: Int) {
        Log.i("position", position.toString())
        // Removing the last row makes the row before it the one add() validates next.
        contacts.removeAt(position)
        with(recyclerView1) {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileEditResellerActivity, this@MyProfileEditResellerActivity, contacts, true)
        }

        Log.i("contacts", profile.contacts.toString())
    }

    /**
     * Empty text returns false before the Android EMAIL_ADDRESS pattern is tried; callers test for
     * an empty email first, so an empty contact email is still accepted.
     */
    fun String.isValidEmail(): Boolean =
        this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
