/*
 * Drives the first registration step as a RecyclerView whose rows are chosen by the strings in
 * data: a FORM row, CONTACT rows and an ADD button row. Binding attaches text watchers that push
 * every edit up through Listener, so the adapter keeps no form values of its own and the host owns
 * them. Contact rows take their starting email and phone from profile.contacts, offset by one row.
 * The ADD row only asks the listener for a new contact, leaving the host to change data and
 * refresh the list.
 */
package com.elrilin.websoja.myprofile.register.multiplier.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Contact
import com.elrilin.websoja.models.ProfileRegisterMultiplier
import com.elrilin.websoja.myprofile.register.multiplier.holders.MyProfileRegisterMultiplierNewStep1AddHolder
import com.elrilin.websoja.myprofile.register.multiplier.holders.MyProfileRegisterMultiplierNewStep1ContactHolder
import com.elrilin.websoja.myprofile.register.multiplier.holders.MyProfileRegisterMultiplierNewStep1FormHolder
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils

/**
 * data and profile.contacts must stay in step: a CONTACT entry at position p needs
 * profile.contacts to be non-null and to hold an entry at index p - 1 when that row is bound.
 */
class MyProfileRegisterMultiplierNewStep1Adapter(
    val context: BaseActivity,
    val listener: Listener,
    val data: List<String>,
    val profile: ProfileRegisterMultiplier
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives every change the rows make; the contact callbacks get the contact's index, which is
     * the adapter position minus one, not the adapter position itself.
     */
    interface Listener {
        fun fantasyName(text: String)
        fun cnpj(text: String)
        fun email(text: String)
        fun password(text: String)
        fun passwordConfirm(text: String)
        fun reason(text: String)
        fun emailContact(position: Int, text: String)
        fun numberContact(position: Int, text: String)
        fun addContact(contact: Contact)
        // Indica se o CNPJ informado é válido
        fun isValidCnpj(isValid: Boolean)
    }

    /**
     * View type ids; they differ from the 0 that getItemViewType falls back to for a label it does
     * not know.
     */
    private val FORM = 1
    private val CONTACT = 2
    private val ADD = 3

    /**
     * Picks the layout and holder by view type; any id other than the three above reaches the last
     * branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FORM) {
            val holder = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.activity_my_profile_register_multiplier_new_step1_form,
                    parent,
                    false
                )
            return MyProfileRegisterMultiplierNewStep1FormHolder(holder)
        } else if (viewType == CONTACT) {
            val holder = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.activity_my_profile_register_multiplier_new_step1_contact_form,
                    parent,
                    false
                )
            return MyProfileRegisterMultiplierNewStep1ContactHolder(holder)
        } else if (viewType == ADD) {
            val holder = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.activity_my_profile_register_multiplier_new_step1_button_add,
                    parent,
                    false
                )
            return MyProfileRegisterMultiplierNewStep1AddHolder(holder)
        } else {
            val holder = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.activity_my_profile_register_multiplier_new_step1_button_add,
                    parent,
                    false
                )
            return MyProfileRegisterMultiplierNewStep1FormHolder(holder)
        }
    }

    /**
     * One row per entry in data, so the host grows the contact list by adding a CONTACT entry
     * there.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Resolves the type again from data rather than from the holder, so each cast below relies on
     * data[position] being the same label that created the holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == FORM) {
            val h = holder as MyProfileRegisterMultiplierNewStep1FormHolder
            // Forwards the field's full text on each change; clearing the field sends an empty
            // string.
            h.fantasyName.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.fantasyName(s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            // The mask watcher is registered before the validation watcher, and TextView calls
            // watchers in the order they were added.
            h.cnpj.editText?.addTextChangedListener(
                MaskUtil.insert(
                    "##.###.###/####.##",
                    h.cnpj.editText
                )
            )
            h.cnpj.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Validation starts only when the digits left after unmasking number exactly
                    // minCNPJLenght; for a shorter or longer value no request is sent and
                    // isValidCnpj is not called.
                    if (MaskUtil.unmask(s.toString()).length == ContantsUtils.minCNPJLenght) {
                        h.progress.visibility = View.VISIBLE
                        // The request carries the unmasked digits; the progress view stays visible
                        // until one of the two callbacks hides it.
                        API.ProfileValidCNPJ(context, MaskUtil.unmask(s.toString()), Response.Listener<ReturnMega> {
                            listener.isValidCnpj(true) // CNPJ válido
                            h.progress.visibility = View.GONE
                        }, Response.ErrorListener {
                            listener.isValidCnpj(false) // CNPJ inválido
                            context.alert(it.message ?: it.toString())
                            h.progress.visibility = View.GONE
                        })
                    }
                    // The listener gets the text as it stands in the field, not the unmasked
                    // digits, on every change whether or not a request was sent.
                    listener.cnpj(s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            h.email.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.email(s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            h.password.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.password(s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            h.passwordConfirm.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.passwordConfirm(s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            h.reason.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listener.reason(s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        } else if (viewType == CONTACT) {
            val h = holder as MyProfileRegisterMultiplierNewStep1ContactHolder
            h.email?.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Reads the holder's position when the text changes instead of the position it
                    // was bound at, and skips the call while the holder has no position; row 1
                    // maps to contact 0.
                    val p = h.adapterPosition
                    if (p != RecyclerView.NO_POSITION) listener.emailContact(p - 1, s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
            // Setting the text after adding the watcher makes the watcher report the stored email
            // back to emailContact once; the contact row at position 2 reads profile.contacts[1].
            h.email!!.editText?.setText(profile.contacts!![position - 1].email)

            // Formats the phone as the user types, before the watcher below sees the change.
            h.number.editText?.addTextChangedListener(
                MaskUtil.insert(
                    "(##) #####-####",
                    h.number.editText
                )
            )
            h.number.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val p = h.adapterPosition
                    if (p != RecyclerView.NO_POSITION) listener.numberContact(p - 1, s.toString())
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
            // As with email, the stored phone is echoed to numberContact through the watcher added
            // just above.
            h.number.editText?.setText(profile.contacts!![position - 1].phone)
        } else if (viewType == ADD) {
            val h = holder as MyProfileRegisterMultiplierNewStep1AddHolder
            h.button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Hands a blank Contact to the host; this adapter does not add a row by
                    // itself.
                    listener.addContact(Contact())
                }
            })
        }
    }

    /**
     * Maps the label in data to a view type; any other label yields the base adapter's default
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            "FORM" -> FORM
            "CONTACT" -> CONTACT
            "ADD" -> ADD
            else -> super.getItemViewType(position)
        }
    }
}
