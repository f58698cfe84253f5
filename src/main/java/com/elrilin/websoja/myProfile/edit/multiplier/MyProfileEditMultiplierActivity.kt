/*
 * Loads the user's profile through API.ProfileDetails and fills the company, document and e-mail
 * fields. It shows the contacts in a list whose adapter sends each edit back through the Listener
 * callbacks into the shared contacts list, and that list ends with a blank row for the next
 * contact. Input masks and the document-check watchers are attached only after loading, and the
 * two flags they set decide whether save goes ahead. Saving runs a chain of checks and then either
 * sends the profile with API.ProfileUpdate or, when the e-mail differs from the stored one, goes
 * through changeEmail. changeEmail confirms the password with Firebase, changes the account e-mail
 * first and restores it if the profile update fails.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.basgeekball.awesomevalidation.AwesomeValidation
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
import kotlinx.android.synthetic.main.activity_my_profile_edit_multiplier.*

class MyProfileEditMultiplierActivity : BaseActivity(), MyProfileRegisterResellerNewStep1ContactAdapter.Listener {

    // User Controls Global instantiation
    private var isReasonBlank = false
    // Set by the ValidationUtils.isFieldBlank callbacks in save and read right after those calls.
    private var isFantasyBlank = false
    private var mAwesomeValidation: AwesomeValidation? = null
    // Cleared on every CPF edit and set only by the ValidationUtils callback once the masked field
    // holds all 14 characters; save rejects a non-empty CPF while this is false.
    private var isValidCpf = false
    // Same rule as isValidCpf, for the 18-character masked CNPJ.
    private var isValidCnpj = false
    // Backs the contact adapter; the adapter callbacks write into it by position, and its last
    // entry is the blank row the user is filling in.
    private var contacts: MutableList<Contact> = ArrayList()
    // Assigned only in the ProfileDetails success callback; save returns early until then.
    private lateinit var profile: Profile

    // OnCreate Method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_multiplier)
        supportActionBar?.title = "Editar Dados"
        // The masks, the document watchers and the btnAddContact click listener are set up only
        // when this load succeeds.
        fetchData()
    }

    private fun setFieldMasks() {
        // The pattern is 14 characters long, eleven digits plus two dots and a dash, which is the
        // length the watcher below waits for.
        cpfTextInput.editText?.addTextChangedListener(MaskUtil.insert("###.###.###-##", cpfTextInput.editText))

        cpfTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValidCpf = false
                // Only a fully typed value is passed to ValidationUtils; any other length leaves
                // the flag false.
                if (s.toString().length == 14)
                    ValidationUtils.isCPFValid(this@MyProfileEditMultiplierActivity, s.toString()) { status, code ->
                        isValidCpf = status
                    }
            }
        })

        // The pattern is 18 characters long, fourteen digits plus two dots, a slash and a dash,
        // matching the length check below.
        cnpjTextInput.editText?.addTextChangedListener(MaskUtil.insert("##.###.###/####-##", cnpjTextInput.editText))

        cnpjTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Unlike the CPF watcher, this one runs after the text has changed, but it also
                // clears the flag on every edit.
                isValidCnpj = false
                if (s.toString().length == 18)
                    ValidationUtils.isCNPJValid(this@MyProfileEditMultiplierActivity, s.toString()) { status, code ->
                        isValidCnpj = status
                    }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // add checks the last, still-blank row before appending another.
        btnAddContact.setOnClickListener {
            add()
        }
    }

    private fun fetchData() {

        API.ProfileDetails(
            this,

            {
                // The profile is the first component of the returned value.
                val (returnedProfile) = it
                showProgressDialog()
                profile = returnedProfile!!
                // Loaded contacts are marked completed before the adapter is built; the blank row
                // appended next is marked only when add accepts its name, phone and e-mail.
                for (contact in profile.contacts)
                    contact.completed = true

                contacts = profile.contacts
                // Empty row the user types a new contact into; save drops it because its name is
                // empty.
                contacts.add(Contact("", "",""))
                // The adapter is built over the contacts list itself; add and cancel rebuild it
                // the same way after changing the list.
                recyclerView1.apply {
                    setHasFixedSize(false)
                    layoutManager = LinearLayoutManager(context)
                    val mAdapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileEditMultiplierActivity, this@MyProfileEditMultiplierActivity, contacts, true)
                    adapter = mAdapter
                }

                reasonTextInput.editText?.setText(profile.reason)
                fantasyNameTextInput.editText?.setText(profile.fantasyName)
                // An empty stored document is not written, so its field stays blank.
                if (profile.cnpj!!.isNotEmpty()) cnpjTextInput.editText?.setText(profile.cnpj)
                emailTextInput.editText?.setText(profile.email)
                if (profile.cpf!!.isNotEmpty()) cpfTextInput.editText?.setText(profile.cpf)
                // The watchers are attached after the stored values are written into the fields,
                // so loading the profile triggers neither masking nor remote validation. The stored
                // values count as checked until the user edits their field.
                isValidCnpj = true
                isValidCpf = true
                setFieldMasks()
                hideProgressDialog()
            },

            {
                // A failed load leaves profile unset, so save returns at once.
                alert(it.message!!)
                hideProgressDialog()
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The save action in this menu is handled in onOptionsItemSelected.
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

    // Save Function
    fun save() {
        // Nothing is saved while the profile has not loaded.
        if (!::profile.isInitialized) return
        // The checks run in order and stop at the first failure, each with its own alert: both
        // name fields, at least one document, each filled document's checksum together with its
        // watcher flag, then the e-mail. For example, 123.456.789-09 passes isCPF but still fails
        // here if the ValidationUtils callback left isValidCpf false.
        if (reasonTextInput.editText?.text.toString().isEmpty())
            alert("Razão Social em branco.")
        else if (fantasyNameTextInput.editText?.text.toString().isEmpty())
            alert("Nome Fantasia em branco.")
        else if (edtCnpj1!!.text.isNullOrEmpty() && (edtCpf1!!.text.isNullOrEmpty()))
            alert("Campo CPF ou CNPJ estão em branco.")
        else if (!edtCpf1.text.isNullOrEmpty() && !(isCPF(edtCpf1!!.text.toString()) && isValidCpf))
            alert("CPF inválido ou em uso")
        else if (!edtCnpj1.text.isNullOrEmpty() && !(isCNPJ(edtCnpj1!!.text.toString()) && isValidCnpj))
            alert("CNPJ inválido ou em uso")
        else if (emailTextInput.editText?.text.toString().isEmpty())
            alert("Email em branco.")
        else if (emailTextInput.editText?.text.toString() != profile.email)
            // A changed e-mail goes through changeEmail, which saves the profile itself after
            // Firebase accepts the new address; the isFieldBlank checks below are not run on that
            // path.
            changeEmail()
        else {

            // Both results come back through callbacks, and the flags are read right after these
            // calls.
            ValidationUtils.isFieldBlank(reasonTextInput.editText?.text.toString()) { boolean ->
                isReasonBlank = boolean
            }

            ValidationUtils.isFieldBlank(fantasyNameTextInput.editText?.text.toString()) { boolean ->
                isFantasyBlank = boolean
            }

            if (isReasonBlank) {
                alert("Razão Social em branco.")
                return
            }

            // Check Fantasy Name Text Input
            if (isFantasyBlank) {
                alert("Nome Fantasia em branco.")
                return
            }

            // Field text is copied into profile only after every check has passed; profile.email
            // keeps its stored value, since this branch runs only when the field equals it.
            profile.reason = reasonTextInput.editText?.text.toString()
            profile.fantasyName = fantasyNameTextInput.editText?.text.toString()
            profile.cnpj = cnpjTextInput.editText?.text.toString()
            profile.cpf = cpfTextInput.editText?.text.toString()

            // Drops contacts left without a name from a copy; the adapter keeps its own list.
            profile.contacts = contacts.filterNot { contact -> contact.name.isEmpty() && contact.name != null }.toMutableList()

            // checkContacts returns false on the first bad contact and null otherwise, so only
            // false stops the save.
            var ret = checkContacts()
            if (ret != null && !ret)
                return

            // For example, with only the trailing blank row, the filter leaves an empty list and
            // the save stops here.
            if(profile.contacts.isEmpty()){
                alert("Incluir ao menos um contato")
            }

            else {
                showProgressDialog()

                // On success the activity finishes; on failure the error is shown and the screen
                // stays open for another try.
                API.ProfileUpdate(
                    this,
                    profile.gson(),

                    {
                        finish()
                        hideProgressDialog()
                    },

                    {
                        alert(it.message.toString())
                        hideProgressDialog()
                    })
            }
        }
    }

    // Check Contacts
    private fun checkContacts(): Boolean? {
        // Never returns true: null means every contact passed, and false means one failed after
        // its alert was shown.
        var ret: Boolean?
        for (contact in profile.contacts) {
            if (contact.name.isNullOrEmpty()) {
                alert("Preencha o nome do contato")
                return false
            }
            if (contact.phone.isNullOrEmpty()) {
                alert("Preencha o telefone do contato")
                return false
            }
            // Compares the length of unmask's result for the phone with
            // ContantsUtils.minPhoneLenght.
            if (unmask(contact.phone).length < ContantsUtils.minPhoneLenght) {
                alert("Telefone inválido.")
                return false
            }
            // The e-mail is optional; only a non-empty one goes through isValidEmail.
            if (contact.email.isNotEmpty()) {
                ret = contact.email.isValidEmail()
                if (ret != null && ret == false) {
                    alert("E-mail inválido.")
                    return false
                }
            }
        }
        return null
    }

    // Write email in the Model
    override fun contactEmail(email: String, position: Int) {
        // Adapter callback; position indexes contacts, the list the adapter was built over.
        contacts[position].email = email
    }

    // Write phone in the Model
    override fun contactPhone(phone: String, position: Int) {
        contacts[position].phone = phone
    }

    fun add() {
            // Checks only the last row, the one being filled in, and indexes contacts.size - 1, so
            // contacts must not be empty.
            if (contacts[contacts.size - 1].name.isNullOrEmpty()) {
                alert("Preencha o nome do contato")
                return
            }
            if (contacts[contacts.size - 1].phone.isNullOrEmpty()) {
                alert("Preencha o telefone do contato")
                return
            }
            if(contacts[contacts.size - 1].email.isNotEmpty()){
                if(!contacts[contacts.size - 1].email.isValidEmail()){
                    alert("Email do contato é inválido")
                    return
                }
            }
            // The checked row is marked completed and a new blank row is appended, then the
            // adapter is rebuilt so the list shows both.
            contacts[contacts.size - 1].completed = true
            contacts.add(Contact("", ""))
            recyclerView1.apply {
                setHasFixedSize(false)
                layoutManager = LinearLayoutManager(context)
                val mAdapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileEditMultiplierActivity, this@MyProfileEditMultiplierActivity, contacts, true)
                adapter = mAdapter
            }
        }


    // Update Email Method
    fun changeEmail() {
        // Drops contacts left without a name from a copy; the adapter keeps its own list.
        profile.contacts = contacts.filterNot { contact -> contact.name.isEmpty() && contact.name != null }.toMutableList()
        // Runs the same contact checks as save before asking for the password.
        val ret = checkContacts()
        if (ret != null && !ret)
            return
        if (profile.contacts.isEmpty()) {
            alert("Incluir ao menos um contato")
            return
        }
        // Firebase requires a recent sign-in before an account e-mail change, so the current
        // user's e-mail and the typed password are used to reauthenticate first; a signed-in user
        // with an e-mail is assumed.
        val instance = FirebaseAuth.getInstance()
        val user = instance.currentUser!!
        val userEmail = user.email!!
        // Shows the account's current e-mail before the password dialog.
        alert(userEmail)
        var builder = AlertDialog.Builder(this)
            .setTitle("Confirme sua senha")

        var edt = EditText(this@MyProfileEditMultiplierActivity)
        edt.hint = "Digite sua senha"
        // Hides the typed password.
        edt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        builder.setView(edt)
        builder.setPositiveButton("OK") { dialog, _ ->
            var credential = EmailAuthProvider.getCredential(user.email!!, edt.text.toString())

            dialog.dismiss()
            showProgressDialog()
            // The steps are chained: reauthenticate, then updateEmail with the field's text, then
            // ProfileUpdate; a failure at any step shows its error and hides the progress dialog.
            user.reauthenticate(credential)?.addOnCompleteListener { r ->
                if (!r.isSuccessful) {
                    alert(r.exception?.message.toString())
                    hideProgressDialog()
                    return@addOnCompleteListener
                }
                user.updateEmail(emailTextInput.editText?.text.toString())
                    .addOnCompleteListener { t ->
                        if (t.isSuccessful) {
                            // Kept to restore the account e-mail if the profile update fails
                            val previousEmail = profile.email
                            // Profile fields, including the new e-mail, are written only after
                            // Firebase has accepted the new address.
                            profile.reason = reasonTextInput.editText?.text.toString()
                            profile.fantasyName = fantasyNameTextInput.editText?.text.toString()
                            profile.cnpj = cnpjTextInput.editText?.text.toString()
                            profile.cpf = cpfTextInput.editText?.text.toString()
                            profile.email = emailTextInput.editText?.text.toString()

                            showProgressDialog()

                            API.ProfileUpdate(this, profile.gson(),
                                {
                                    finish()
                                    hideProgressDialog()

                                },
                                {
                                    alert(it.message!!)
                                    hideProgressDialog()
                                    // Sets the account e-mail and profile.email back to the value
                                    // held before this change.
                                    user.updateEmail(previousEmail)
                                    profile.email = previousEmail
                                })
                        } else {
                            alert(t.exception?.message.toString())
                            hideProgressDialog()
                        }
                    }
            }
        }
        // Cancel closes the dialog without changing anything.
        builder.setNegativeButton("cancelar") { dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    //Position is going to be sended by the adapter
    override fun cancel(position: Int) {
        Log.i("position", position.toString())
        // The position comes from the adapter; the row is removed first and a new adapter is built
        // over the list so the remaining rows bind to their new positions.
        contacts.removeAt(position)

        recyclerView1.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            val mAdapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileEditMultiplierActivity, this@MyProfileEditMultiplierActivity, contacts, true)
            adapter = mAdapter
        }

        Log.i("contacts", profile.contacts.toString())
    }

    // CPF Verification
    fun isCPF(document: String): Boolean {
        // Works on digits only: separators are stripped, exactly eleven digits are required,
        // numbers made of one repeated digit are rejected, and both check digits are recomputed
        // from the first nine.
        if (TextUtils.isEmpty(document)) {
            return false
        }

        val numbers = java.util.ArrayList<Int>()
        val digits: Int
        var firstVerifyingDigit: Int
        var secondVerifyingDigit: Int

        val stripped_document = StringBuilder()

        var i = 0
        while (i < document.length) {
            val chr = document[i]
            if (Character.isDigit(chr)) {
                stripped_document.append(chr)
            }
            i += 1
        }

        val document2 = stripped_document.toString()

        var n = 0
        while (n < document2.length) {
            numbers.add(document2[n].toString().toInt())
            n += 1
        }

        // For example, "123.456.789-0" strips to ten digits and is rejected.
        if (numbers.size != 11) {
            return false
        }

        // Won't validate repeated sequences as they match the algorithm
        var sequences = 0
        // Tries each digit 0 through 9, comparing the number with eleven copies of it.
        while (sequences < 10) {
            val combineRepeatedNumbers = java.util.ArrayList<Int>()

            /*
            * Creates the list of the 11 equal numbers
            * sequences:  Sequence of 11 same numbers
            * */
            var b = 0
            while (b < 11) {
                combineRepeatedNumbers.add(sequences)
                b += 1
            }

            if (numbers == combineRepeatedNumbers) {
                return false
            }
            sequences += 1
        }

        // Validates first verifying digit (10th digit)
        digits = 9
        var sum = 0

        // Sums the first nine digits multiplied by their position (1 to 9)
        var k = 0
        while (k < digits) {
            sum += numbers[k] * (k + 1)
            k += 1
        }

        // Example with 123.456.789-09: 1·1 + 2·2 + … + 9·9 = 285, and 285 % 11 = 10, which becomes
        // 0 and matches the tenth digit.
        firstVerifyingDigit = sum % 11

        if (firstVerifyingDigit >= 10) {
            // A remainder of 10 becomes a zero
            firstVerifyingDigit = 0
        }

        // Validates second verifying digit (11th digit)
        sum = 0
        var l = 0
        while (l < digits) {
            // Weights 0 to 8 go on the first nine digits; the first check digit gets weight 9
            // below.
            sum += numbers[l] * l
            l += 1
        }

        // The example continues: 0·1 + 1·2 + … + 8·9 = 240, plus 0·9, and 240 % 11 = 9, which
        // matches the eleventh digit.
        secondVerifyingDigit = (sum + firstVerifyingDigit * 9) % 11

        if (secondVerifyingDigit >= 10) {
            // A remainder of 10 becomes a zero
            secondVerifyingDigit = 0
        }

        // Both recomputed digits must equal the tenth and eleventh typed digits.
        return (numbers[9] == firstVerifyingDigit
                && numbers[10] == secondVerifyingDigit)
    }

    override fun contactName(name: String, position: Int) {
        // Adapter callback for the typed name; save drops rows whose name is still empty.
        contacts[position].name = name
    }

    fun String.isValidEmail(): Boolean {
        // Requires a non-empty string that matches Android's Patterns.EMAIL_ADDRESS; add and
        // checkContacts use it.
        return this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }


}
