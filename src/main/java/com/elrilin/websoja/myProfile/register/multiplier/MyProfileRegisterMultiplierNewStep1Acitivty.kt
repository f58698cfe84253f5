/*
 * Collects the first sign-up step for a multiplier: company and trade names, a CPF or CNPJ, email,
 * password and at least one contact, then hands a filled profile to the second step. Input masks
 * and text watchers on the CPF and CNPJ fields set two flags from ValidationUtils checks. next()
 * reads those flags along with the AwesomeValidation rules and a local CPF checksum. Contact rows
 * live in one mutable list that the adapter receives and that the listener callbacks update by
 * position. Only after API.checkAll succeeds does next() copy the fields into the profile and
 * start the step-two activity.
 */
package com.elrilin.websoja.myprofile.register.multiplier

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Contact
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.myprofile.register.reseller.adapters.MyProfileRegisterResellerNewStep1ContactAdapter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import com.elrilin.websoja.utilities.isValidEmail
import kotlinx.android.synthetic.main.activity_my_profile_register_multiplierr_new_step1_acitivty.*

class MyProfileRegisterMultiplierNewStep1Acitivty : BaseActivity(), MyProfileRegisterResellerNewStep1ContactAdapter.Listener {
    // Set by the ValidationUtils callback once the masked CPF reaches 14 characters, and cleared
    // on every CPF edit; next() rejects a filled CPF while this is false.
    private var isValidCpf = false
    // Set by the ValidationUtils callback when the masked CNPJ reaches 18 characters; next()
    // rejects a filled CNPJ while this is false.
    private var isValidCnpj = false
    private lateinit var mAwesomeValidation: AwesomeValidation
    private var profile: ProfileRegisterMultiplier = ProfileRegisterMultiplier()

    // The same list instance is handed to the contact adapter; the listener callbacks write into
    // its entries by row position, and next() checks only the first entry.
    private var contacts: MutableList<Contact> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_multiplierr_new_step1_acitivty)
                        supportActionBar?.title = "Cadastro"

        setDebugData()

        initActions()

        // Seeds one blank row, so contacts[0] exists for next() to check until a row is cancelled.
        addContactForm()

        findViewById<Button>(R.id.btnAddContact).setOnClickListener {
            addNewContact()
        }

        findViewById<Button>(R.id.nextButton).setOnClickListener {
            next()
        }
    }

    // Registers the form rules and the CPF/CNPJ masks and watchers; it must run before next(),
    // which calls validate() on the lateinit mAwesomeValidation.
    @SuppressLint("DefaultLocale")
    private fun initActions() {
        // Initialize the Awesome Validation library with the Basic validation style.
        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

        // Add validations to the TextInputEditText fields using the mAwesomeValidation object.

        mAwesomeValidation.addValidation(
            edtRazaoSocial,
            "(?m)^\\s*\\S+[\\s\\S]*\$",
            "Campo obrigatório"
        )

        mAwesomeValidation.addValidation(
            edtFantasia,
            "(?m)^\\s*\\S+[\\s\\S]*\$",
            "Campo obrigatório"
        )

        // Unlike the two patterns above, this whole group is optional, so an empty CNPJ passes
        // here; the requirement for a CPF or a CNPJ is enforced in next() instead.
        mAwesomeValidation.addValidation(edtCnpj, "^(\\s*\\S+[\\s\\S]*)?\$", "Campo obrigatório")

        mAwesomeValidation.addValidation(
            edtEmail,
            Patterns.EMAIL_ADDRESS, "Email inválido"
        )
        // Compares the confirmation with the password field's text, so validate() fails when they
        // differ.
        mAwesomeValidation.addValidation(
            edtConfirmSenha,
            edtSenha, "Senhas não conferem"
        )

        // Apply an input mask to the CPF TextInputEditText to format the user's input.
        cpfTextInput1.editText?.addTextChangedListener(
            MaskUtil.insert(
                "###.###.###-##",
                cpfTextInput1.editText
            )
        )

        // Reset the CPF flag on every change and check the CPF once the masked input is complete.
        cpfTextInput1.editText?.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cleared first so that any edit drops an earlier result; 14 is the full length of
                // the ###.###.###-## mask, so the check runs only on a complete CPF such as
                // 529.982.247-25.
                isValidCpf = false
                if (s.toString().length == 14) {
                    ValidationUtils.isCPFValid(this@MyProfileRegisterMultiplierNewStep1Acitivty,
                        s.toString()) { isValid, message ->
                        isValidCpf = isValid
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        // Apply an input mask to the CNPJ TextInputEditText to format the user's input.
        cnpjTextInput.editText?.addTextChangedListener(
            MaskUtil.insert(
                "##.###.###/####-##",
                cnpjTextInput.editText
            )
        )


        // Add a TextWatcher to the CNPJ TextInputEditText to perform CNPJ validation after each text change.
        cnpjTextInput.editText?.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(editable: Editable) {
                // Check if the length of the input CNPJ is 18 characters

                if (editable.toString().length == 18) {

                    // 18 is the full length of the ##.###.###/####-## mask; the callback's result
                    // is kept in isValidCnpj for next().
                    ValidationUtils.isCNPJValid(this@MyProfileRegisterMultiplierNewStep1Acitivty,
                        editable.toString()) { isValid, message ->
                        isValidCnpj = isValid
                    }
                }

            }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

    }

    // Runs checks in a fixed order and stops at the first failure with an alert: the
    // AwesomeValidation rules, presence of a CPF or CNPJ, each filled document's format and flag,
    // the first contact's name and phone, then password length and match. Only when all of these
    // pass does it call API.checkAll.
    fun next() {
        if (mAwesomeValidation.validate()) {

            if (edtCnpj.text.isNullOrEmpty() && edtCpf.text.isNullOrEmpty()) {
                alert("Campo CPF ou CNPJ estão em branco.")
            } else {
                // A filled CPF must pass both the local checksum in isCPF and the watcher's flag;
                // an empty CPF skips this block, so a CNPJ alone is enough.
                if (!edtCpf.text.isNullOrEmpty() && (!isCPF(edtCpf.text.toString()) || !isValidCpf)) {
                    alert("CPF inválido ou em uso")
                    return
                }

                if (!edtCnpj.text.isNullOrEmpty() && (!isCNPJ(edtCnpj.text.toString()) || !isValidCnpj)) {
                    alert("CNPJ inválido ou em uso")
                    return
                }

                if (contacts[0].name.isNullOrEmpty()) {
                    alert("Adicione um nome para o contato.")
                } else {

                    // Catches names made only of whitespace, such as three spaces, which pass the
                    // empty check above.
                    if (contacts[0].name.trimIndent().isBlank()) {
                        alert("Adicione um nome válido para o contato.")
                    } else {
                        if (contacts[0].phone.isNullOrEmpty()) {
                            alert("Adicione um telefone para o contato.")
                        } else {
                            // The phone is unmasked first, so only its remaining characters count
                            // against ContantsUtils.minPhoneLenght.
                            if (MaskUtil.unmask(contacts[0].phone).length < ContantsUtils.minPhoneLenght) {
                                alert("Telefone do contato está inválido")
                            } else {
                                // On failure the password field gets focus before the alert.
                                if (edtSenha.text.toString().length < ContantsUtils.minPasswordLenght) {
                                    edtSenha.requestFocus()
                                    alert(getString(R.string.blank_password))
                                    return
                                }else{

                                    if (edtSenha.text.toString() != edtConfirmSenha.text.toString()) {
                                        alert("As senhas devem ser iguais")
                                        return
                                    }

                                    // The CPF is sent unmasked, while the email and CNPJ are sent
                                    // as typed; the success listener does not read the ReturnMega
                                    // value, so any successful response moves on.
                                    API.checkAll(this, emailTextInput.editText!!.text!!.toString(), MaskUtil.unmask(cpfTextInput1.editText?.text.toString()) ,cnpjTextInput.editText!!.text.toString(),
                                        Response.Listener<ReturnMega> {

                                            // The profile is filled only here, from the field
                                            // values at the time of the response; fullName and
                                            // reason both read the reason field.
                                            profile.fullName =
                                                reasonTextInput.editText?.text.toString()
                                            profile.reason =
                                                reasonTextInput.editText?.text.toString()
                                            profile.fantasyName =
                                                fantasyNameTextInput.editText!!.text.toString()
                                            profile.cnpj =
                                                cnpjTextInput.editText!!.text.toString()
                                            profile.email =
                                                emailTextInput.editText!!.text.toString()
                                            profile.password =
                                                passwordTextInput.editText!!.text.toString()
                                            // Stored unmasked, matching the value sent to
                                            // checkAll.
                                            profile.cpf =
                                                MaskUtil.unmask(
                                                    cpfTextInput1.editText?.text.toString()
                                                )
                                            profile.passwordConfirmation =
                                                passwordConfirmTextInput.editText!!.text.toString()
                                            profile.contacts = contacts

                                            val intent = Intent(this, MyProfileRegisterMultiplierNewStep2Acitivty::class.java)
                                            // The profile travels to step two as an intent extra
                                            // under that activity's PROFILE key.
                                            intent.putExtra(MyProfileRegisterMultiplierNewStep2Acitivty.PROFILE, profile)
                                            startActivity(intent)

                                            hideProgressDialog()
                                        } , Response.ErrorListener {

                                            // The dialog is also hidden on failure, and the alert
                                            // falls back to the error's string form when its
                                            // message is null.
                                            hideProgressDialog()
                                            alert(it.message ?: it.toString())

                                        })
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    // Appends a blank row and binds a fresh adapter over the shared list, with this activity as
    // the listener that receives row edits and cancels.
    fun addContactForm() {
        contacts.add(Contact("", ""))
        with(recyclerView) {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileRegisterMultiplierNewStep1Acitivty,  this@MyProfileRegisterMultiplierNewStep1Acitivty,
                contacts, true)
        }
    }

    // Checks only the last row: its email must pass isValidEmail, and its name and email must be
    // non-empty, or it alerts and returns without adding a row. An exception during these checks
    // is only logged, and execution goes on to mark the row completed, append a blank row and
    // rebuild the adapter so the new row shows.
    private fun addNewContact() {

        try {
            val email = contacts[contacts.size - 1].email
            if (!email.isValidEmail()) {
                alert(getString(R.string.valid_contact))
                return
            }

            if (contacts[contacts.size - 1].name.length <= 0) {
                alert(getString(R.string.valid_contact))
                return
            }
            if (contacts[contacts.size - 1].email.length <= 0) {
                alert(getString(R.string.valid_contact))
                return
            }
        } catch (ex: Exception) {
            Log.e("websoja", "EXCEPTION: $ex")
        }

        contacts[contacts.size - 1].completed = true

        contacts.add(Contact("", ""))
        with(recyclerView) {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter =
                MyProfileRegisterResellerNewStep1ContactAdapter(this@MyProfileRegisterMultiplierNewStep1Acitivty, this@MyProfileRegisterMultiplierNewStep1Acitivty, contacts, true)
        }
    }

    // Called by the adapter as the user edits a row; position indexes straight into contacts, so
    // it must match the adapter's row order.
    override fun contactEmail(email: String, position: Int) {
        contacts[position].email = email
    }

    override fun contactPhone(phone: String, position: Int) {
        contacts[position].phone = phone
    }

    override fun contactName(name: String, position: Int) {
        contacts[position].name = name
    }

    override fun cancel(position: Int) {
        // Removing shifts later rows down by one; notifyDataSetChanged rebinds every row, so the
        // adapter's positions match the list again.
        contacts.removeAt(position)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    // Checks a CPF by its two check digits. Non-digits are dropped and exactly 11 digits are
    // required. Runs of one repeated digit are rejected. Both check digits are then recomputed
    // modulo 11, with a result of 10 mapped to 0.
    @SuppressLint("SuspiciousIndentation")
    fun isCPF(document: String): Boolean {
        if (TextUtils.isEmpty(document)) return false

        val numbers = ArrayList<Int>()

        document.filter { it.isDigit() }.forEach {
            numbers.add(it.toString().toInt())
        }

        if (numbers.size != 11) return false

        //Caso coloque todos os dígitos iguais, ele executa as contas porém o resultado sempre será válido
        // nos mínimos 10 primeiros dígitos, verificando apenas o último.
        // Exemplo 111.111.111-11. Logo, adicionei esta verificação.
        (0..9).forEach { item ->
            val listaErrada = ArrayList<Int>()
            // (0..10).count() is 11, so each candidate list is a full-length run of one digit.
            repeat((0..10).count()) { listaErrada.add(item) }
            if (numbers == listaErrada)
                return false
        }

        var soma = 0

        // (0..8).count() is 9, so weights 1 to 9 apply to the first nine digits; for
        // 529.982.247-25 the sum is 233, and 233 % 11 = 2, which matches the tenth digit.
        repeat((0..8).count()) { i ->
            soma += (i + 1) * numbers[i]
        }
        var resto: Int = soma % 11
        if (resto >= 10) {
            resto = 0
        }
        soma = 0
        // Weights 0 to 8 apply to the first nine digits, and 9 times the first check digit is
        // added below; for 529.982.247-25 that gives 185 + 18 = 203, and 203 % 11 = 5, which
        // matches the eleventh digit.
        repeat((0..8).count()) { i ->
            soma += i * numbers[i]
        }

        soma += resto * 9

        var digito10 = soma % 11

        if (digito10 >= 10) {
            digito10 = 0
        }


        // Both recomputed digits must match; `and` is Kotlin's non-short-circuit Boolean operator,
        // so both comparisons are evaluated.
        return (numbers[9] == resto) and (numbers[10] == digito10)

    }

    private fun setDebugData() {
    }


}
