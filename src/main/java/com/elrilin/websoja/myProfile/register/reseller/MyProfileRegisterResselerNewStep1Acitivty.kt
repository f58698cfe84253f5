/*
 * Collects the first step of a reseller sign-up: company fields, a password and a growing list of
 * contacts, then checks with the server before moving on. Field rules are registered once in
 * onCreate, and the contact adapter writes each edit back into the shared contacts list through
 * the Listener callbacks. next checks the fields and the first contact, then calls API.checkAll
 * and, only if that succeeds, API.ProfileCheckEmail. Only when both calls succeed does it start
 * the second step, with profile passed as an extra, and the progress dialog stays up until the
 * second call answers or either call fails.
 */
package com.elrilin.websoja.myprofile.register.reseller

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Contact
import com.elrilin.websoja.models.ProfileRegisterReseller
import com.elrilin.websoja.myprofile.register.reseller.adapters.MyProfileRegisterResellerNewStep1ContactAdapter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import kotlinx.android.synthetic.main.activity_my_profile_register_resseler_new_step1_acitivty.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyProfileRegisterResselerNewStep1Acitivty : BaseActivity(), MyProfileRegisterResellerNewStep1ContactAdapter.Listener {

    /**
     * Filled only in the checkAll success callback, right before it is passed to the second step.
     */
    var profile = ProfileRegisterReseller()
    /**
     * Shared with the adapter, so the positions its callbacks report are indexes into this list;
     * next reads only index 0, and add reads the last entry.
     */
    var contacts: MutableList<Contact> = mutableListOf()
    private lateinit var mAwesomeValidation: AwesomeValidation
    private var isValidCnpj: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register_resseler_new_step1_acitivty)

        supportActionBar?.title = "Cadastro"

        mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        // The pattern needs at least one character that is not whitespace, so an empty field or
        // one of only spaces fails.
        mAwesomeValidation.addValidation(edtRazaoSocial, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation.addValidation(edtFantasia, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        mAwesomeValidation.addValidation(edtCnpj, "(?m)^\\s*\\S+[\\s\\S]*\$", "Campo obrigatório")
        // The result comes from isCNPJ run on the field's current text; the input argument is
        // ignored.
        mAwesomeValidation.addValidation(edtCnpj, object : SimpleCustomValidation {
            override fun compare(input: String?): Boolean {
                return isCNPJ(edtCnpj.text.toString())
            }
        }, "CNPJ inválido")
        mAwesomeValidation.addValidation(edtEmail, Patterns.EMAIL_ADDRESS, "Email inválido")
        // Fails unless the confirmation text equals the text in edtSenha.
        mAwesomeValidation.addValidation(edtConfirmSenha, edtSenha, "Senhas não conferem")

        // data adds the first blank contact, so contacts[0] exists before either button can call
        // next or add.
        data()

        addDebugData()

        button.onClick {
            add()
        }


        nextButton.onClick {
            next()
        }
    }

    fun next() {
        if (mAwesomeValidation.validate()) {
            // Only the first contact is checked here; any later contacts are sent without these
            // checks.
            if (contacts[0].name.isNullOrEmpty()) {
                alert("Adicione um nome para o contato.")
            } else if (contacts[0].name.trimIndent().isBlank()) {
                alert("Adicione um nome válido para o contato.")
            } else if (contacts[0].phone.isNullOrEmpty()) {
                alert("Adicione um telefone para o contato.")
            } else if (MaskUtil.unmask(contacts[0].phone).length < ContantsUtils.minPhoneLenght) {
                alert("Telefone do contato está inválido")
            } else if (edtSenha.text.toString().length < ContantsUtils.minPasswordLenght) {
                edtSenha.requestFocus()
                alert(getString(R.string.blank_password))
                // This is the only branch that moves focus to a field, here the password field.
                return
            } else if (edtSenha.text.toString() != edtConfirmSenha.text.toString()) {
                alert("As senhas devem ser iguais")
            } else {
                showProgressDialog()
                // Email and CNPJ are sent unmasked, and the third argument is an empty string.
                API.checkAll(
                    this@MyProfileRegisterResselerNewStep1Acitivty,
                    MaskUtil.unmask(emailTextInput.editText?.text!!.toString()),
                    "",
                    MaskUtil.unmask(cnpjTextInput.editText?.text!!.toString()),
                    Response.Listener {
                        profile.reason = reasonTextInput.editText?.text.toString()
                        profile.fantasyName = fantasyNameTextInput.editText?.text!!.toString()
                        // Unlike the value sent to checkAll, the CNPJ is stored with its mask
                        // formatting as the user saw it.
                        profile.cnpj = cnpjTextInput.editText?.text!!.toString()
                        profile.email = emailTextInput.editText?.text!!.toString()
                        profile.password = passwordTextInput.editText?.text!!.toString()
                        profile.passwordConfirmation = passwordConfirmTextInput.editText?.text!!.toString()
                        profile.contacts = contacts

                        // The second request starts only after checkAll succeeds, and the dialog
                        // is hidden only after the next screen is started.
                        API.ProfileCheckEmail(this@MyProfileRegisterResselerNewStep1Acitivty, emailTextInput.editText?.text!!.toString(), Response.Listener {
                            startActivity(Intent(this, MyProfileRegisterResselerNewStep2Acitivty::class.java).apply {
                                this.putExtra(MyProfileRegisterResselerNewStep2Acitivty.PROFILE, profile)
                            })
                            hideProgressDialog()
                        }, Response.ErrorListener {
                            alert(it.message ?: "Não foi possível verificar. Tente novamente.")
                            hideProgressDialog()
                        })

                    },
                    Response.ErrorListener {
                        // Uses the error's message when there is one, otherwise a fixed retry
                        // text.
                        alert(it.message ?: "Não foi possível verificar. Tente novamente.")
                        hideProgressDialog()
                    })

            }
        }
    }


    fun data() {
        // Applies the mask as the user types, so the field holds a formatted CNPJ.
        cnpjTextInput.editText?.addTextChangedListener(MaskUtil.insert("##.###.###/####-##", cnpjTextInput.editText))
        contacts.add(Contact("", ""))
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = MyProfileRegisterResellerNewStep1ContactAdapter(this, this, contacts, true)
    }


    override fun contactEmail(email: String, position: Int) {
        contacts[position].email = email
    }

    override fun contactPhone(phone: String, position: Int) {
        contacts[position].phone = phone

    }

    override fun contactName(name: String, position: Int) {
        contacts[position].name = name

    }

    /**
     * Removing an entry shifts every later position down by one, so the whole list is redrawn.
     */
    override fun cancel(position: Int) {
        contacts.removeAt(position)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun add() {

        try {
            // Any exception in these checks is only logged, and control then falls through to the
            // name and phone checks below.
            if (!isValidEmail(contacts[contacts.size - 1].email)) {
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
        } catch (e: Exception) {
            Log.e("websoja", "EXCEPTION: ${e.toString()}")
        }

         if (contacts[contacts.size - 1].name.isNullOrEmpty()) {
            alert("Preencha o nome do contato")
            return
        } else if (contacts[contacts.size - 1].phone.isNullOrEmpty()) {
            alert("Preencha o telefone do contato")
            return
        }
        // The filled contact is marked completed before a new blank one is appended at the end.
        contacts[contacts.size - 1].completed = true
        contacts.add(Contact("", ""))
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // A new layout manager and adapter replace the old ones on each add, instead of a change
        // notification being sent.
        recyclerView.adapter = MyProfileRegisterResellerNewStep1ContactAdapter(this, this, contacts, true)
    }

    fun isValidEmail(email: String): Boolean {
        // An empty string returns false before the email pattern is run.
        return email.length > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun addDebugData() {

    }


}
