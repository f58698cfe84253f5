/*
 * Runs the first step of farmer registration: it checks the typed personal data and, if it passes,
 * hands it to the second step. Masks are attached to the CPF, CNPJ and phone fields, and text
 * watchers record whether the current CPF or CNPJ passed the ValidationUtils check. next() runs
 * local checks in order, then calls API.checkAll. On success it fills profile, calls
 * API.ProfileCheckEmail, and only after that starts the step 2 activity with profile as an extra.
 * isCPF recomputes the two CPF check digits locally.
 */
package com.elrilin.websoja.myprofile.register.farmer

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import com.android.volley.Response
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.ProfileRegisterFarmer
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import com.elrilin.websoja.utilities.ValidationUtils
import kotlinx.android.synthetic.main.activity_my_profile_register_farmer_new_step1_acitivty.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterFarmerNewStep1Acitivty : BaseActivity() {

    /**
     * Filled only inside the checkAll success callback, just before it is put in the intent, so it
     * holds nothing typed until next() reaches that point.
     */
    var profile = ProfileRegisterFarmer()

    private lateinit var mAwesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_farmer_new_step1_acitivty)

        supportActionBar?.title = "Cadastro"

        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

        // The pattern matches when the text contains at least one non-whitespace character, so a
        // field holding only spaces fails with "Campo obrigatório".
        mAwesomeValidation.addValidation(edtNome, "(?m)^\\s*\\S+[\\s\\S]*$", "Campo obrigatório")
        mAwesomeValidation.addValidation(edtCelular, "(?m)^\\s*\\S+[\\s\\S]*$", "Campo obrigatório")
        mAwesomeValidation.addValidation(edtEmail, Patterns.EMAIL_ADDRESS, "Email inválido")
        // This ties confirmation to the password field, so validate() fails when the two differ.
        mAwesomeValidation.addValidation(edtConfirmSenha, edtSenha, "Senhas não conferem")

        // These mask watchers are added before the ones in setTextWatchers, so the length checks
        // there and in next() count the formatted text, mask characters included.
        cpfTextInput.editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.mask_CPF), cpfTextInput.editText))
        cnpjTextInput.editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.mask_CNPJ), cnpjTextInput.editText))
        phone1TextInput.editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.mask_cellphone), phone1TextInput.editText))
        phone2TextInput.editText?.addTextChangedListener(MaskUtil.insert(getString(R.string.mask_phone), phone2TextInput.editText))

        nextButton.onClick {
            next()
        }

        setTextWatchers()
        setDebugData()
    }

    private fun setDebugData() {}

    /**
     * Each flag is reset to false on every edit of its field and set to true only by the
     * ValidationUtils callback. next() rejects a filled field whose flag is still false.
     */
    var isValidCpf = false
    var isValidCnpj = false

    private fun setTextWatchers() {
        cpfTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cleared first so a result from earlier text does not survive an edit. For
                // example, deleting one character drops the length below 14, and the flag stays
                // false.
                isValidCpf = false
                if (s.toString().length == 14) {
                    ValidationUtils.isCPFValid(this@MyProfileRegisterFarmerNewStep1Acitivty, s.toString()) { valid, message ->
                        isValidCpf = valid
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        cnpjTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValidCnpj = false
                // Unlike the CPF watcher, which checks only at exactly 14 characters, this one
                // rechecks at any length of 18 or more.
                if (s.toString().length >= 18) {
                    ValidationUtils.isCNPJValid(this@MyProfileRegisterFarmerNewStep1Acitivty, s.toString()) { valid, message ->
                        isValidCnpj = valid
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Checks stop at the first failure, which focuses a field, shows an alert and returns. CPF and
     * CNPJ are each optional, but at least one must be filled, and any filled one must pass both
     * the local check and its watcher flag.
     */
    fun next() {
        if (mAwesomeValidation.validate()) {
            if (cnpjTextInput.editText?.text.isNullOrEmpty() && cpfTextInput.editText?.text.isNullOrEmpty()) {
                edtCnpj.requestFocus()
                alert("Campo CPF ou CNPJ estão em branco.")
                return
            }

            if (!cpfTextInput.editText?.text.isNullOrEmpty()) {
                if (!isCPF(cpfTextInput.editText?.text.toString()) || isValidCpf.not()) {
                    edtCpf.requestFocus()
                    alert("CPF inválido ou em uso")
                    return
                }
            }
            if (!cnpjTextInput.editText?.text.isNullOrEmpty()) {
                if (!isCNPJ(cnpjTextInput.editText?.text.toString()) || isValidCnpj.not()) {
                    edtCnpj.requestFocus()
                    alert("CNPJ inválido ou em uso")
                    return
                }
            }

            // A mobile number shorter than 15 characters, mask characters included, is rejected.
            // The landline below is checked only when non-empty, and needs at least 14.
            if (edtCelular.text!!.length < 15) {
                edtCelular.requestFocus()
                alert("Celular inválido")
                return
            }

            if (edtTelfone.text?.isNotEmpty() == true && edtTelfone.text!!.length < 14) {
                edtTelfone.requestFocus()
                alert("Telefone inválido")
                return
            }

            if (edtSenha.text.toString().length < ContantsUtils.minPasswordLenght) {
                edtSenha.requestFocus()
                alert(getString(R.string.blank_password))
                return
            }

            if (edtSenha.text.toString() != edtConfirmSenha.text.toString()) {
                alert("As senhas devem ser iguais")
                return
            }

            // The CPF and CNPJ are sent with the mask removed. The email is sent as typed.
            API.checkAll(
                    this,
                    emailTextInput.editText?.text.toString(),
                    MaskUtil.unmask(cpfTextInput.editText?.text.toString()),
                    MaskUtil.unmask(cnpjTextInput.editText?.text.toString()),
                    Response.Listener<ReturnMega> {

                        profile.fullName = fullNameTextInput.editText?.text.toString()
                        profile.cpf = cpfTextInput.editText?.text.toString()
                        profile.cnpj = cnpjTextInput.editText?.text.toString()
                        profile.mobile = phone1TextInput.editText?.text.toString()
                        profile.phone = phone2TextInput.editText?.text.toString()
                        profile.email = emailTextInput.editText?.text.toString()
                        profile.password = passwordTextInput.editText?.text.toString()
                        profile.passwordConfirmation = passwordConfirmationTextInput.editText?.text.toString()

                        // The progress dialog appears only here, between the two requests, and
                        // both ProfileCheckEmail listeners hide it.
                        showProgressDialog()

                        API.ProfileCheckEmail(
                                this, emailTextInput.editText?.text!!.toString(),
                                Response.Listener<ReturnMega> {
                                    // Step 2 opens only after both checkAll and ProfileCheckEmail
                                    // succeed.
                                    var intent = Intent(this, MyProfileRegisterFarmerNewStep2Acitivty::class.java)
                                    intent.putExtra(MyProfileRegisterFarmerNewStep2Acitivty.PROFILE, profile)
                                    startActivity(intent)
                                    hideProgressDialog()
                                },
                                Response.ErrorListener {
                                    alert(it.message ?: it.toString())
                                    hideProgressDialog()
                                }
                        )
                    },
                    Response.ErrorListener {
                        alert(it.message ?: it.toString())
                        hideProgressDialog()
                    }
            )
        }
    }

    /**
     * Any non-digit characters are ignored, so masked and plain input give the same result. Input
     * that is empty, or that does not have exactly 11 digits, returns false.
     */
    fun isCPF(document: String): Boolean {
        if (TextUtils.isEmpty(document)) {
            return false
        }
        val numbers: MutableList<Int> = ArrayList()
        val digitsOnly = StringBuilder()
        var c: Char
        for (i in 0 until document.length) {
            c = document[i]
            if (Character.isDigit(c)) {
                digitsOnly.append(c)
            }
        }
        for (i in 0 until digitsOnly.length) {
            c = digitsOnly[i]
            numbers.add(c.toString().toInt())
        }
        if (numbers.size != 11) {
            return false
        }
        // Elimina CPFs invalidos conhecidos
        for (i in 0..9) {
            val digits: MutableList<Int> = ArrayList()
            for (j in 0..10) {
                digits.add(i)
            }
            if (numbers == digits) {
                return false
            }
        }
        // Validacao do primeiro digito verificador:
        var sum = 0
        // The first check digit weights digit i by i+1. For 111.444.777-35 that gives
        // 1+2+3+16+20+24+49+56+63 = 234, and 234 % 11 = 3. A remainder of 10 becomes 0.
        var i = 0
        while (i <= 8) {
            sum += (i + 1) * numbers[i]
            i++
        }
        var rest = sum % 11
        if (rest >= 10) {
            rest = 0
        }
        // Validacao do segundo digito verificador:
        sum = 0
        // The second check digit weights digit i by i and adds the first check digit times 9. For
        // the example: 0+1+2+12+16+20+42+49+56 = 198, plus 3*9 = 225, and 225 % 11 = 5.
        i = 0
        while (i <= 8) {
            sum += i * numbers[i]
            i++
        }
        sum += rest * 9
        var dv = sum % 11
        if (dv >= 10) {
            dv = 0
        }
        // The input is valid only when both computed digits match positions 9 and 10. The example
        // digits 3 and 5 match, so it returns true.
        return numbers[9] == rest && numbers[10] == dv
    }

    /**
     * An empty string returns false before the email pattern is tried.
     */
    fun String.isValidEmail(): Boolean = this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

}
