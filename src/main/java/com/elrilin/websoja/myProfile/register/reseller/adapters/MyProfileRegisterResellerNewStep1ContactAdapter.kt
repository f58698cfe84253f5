/*
 * Shows one editable contact form per item of data in a RecyclerView and reports each edit of
 * name, email or phone through Listener, tagged with the row's adapter position, instead of
 * changing data itself. onCreateViewHolder attaches the text watchers once per holder.
 * onBindViewHolder then fills the fields from the bound Contact and toggles the name input and the
 * cancel icon. Calling setText during binding runs the same watchers that typing does.
 */
package com.elrilin.websoja.myprofile.register.reseller.adapters

import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Contact
import com.elrilin.websoja.myprofile.register.reseller.holders.MyProfileRegisterResellerNewStep1ContactHolder
import com.elrilin.websoja.ui.MaskUtil

class MyProfileRegisterResellerNewStep1ContactAdapter(val context: BaseActivity, val listener: Listener, val data : List<Contact>, val showNameContact : Boolean)
    : RecyclerView.Adapter<MyProfileRegisterResellerNewStep1ContactHolder>() {

    /**
     * Callbacks get the new text and the row position. onBindViewHolder always re-reads
     * data[position], so the listener must write edits back into data, or they are lost when the
     * row is rebound.
     */
    interface Listener {
        fun contactName(name: String, position: Int)
        fun contactEmail(email: String, position: Int)
        fun contactPhone(phone: String, position: Int)
        fun cancel(position: Int)
    }

    override fun onBindViewHolder(holder: MyProfileRegisterResellerNewStep1ContactHolder, position: Int) {
        holder.contato = data[position]
        holder.emailContact.editText?.setText(holder.contato.email)
        holder.phoneContact.editText?.setText(holder.contato.phone)
        holder.nameContact.setText(holder.contato.name)

        // showNameContact applies to every row alike: when false, the name input is removed from
        // layout with GONE, not just hidden.
        if(showNameContact) {
            holder.inputName.visibility = View.VISIBLE
        } else {
            holder.inputName.visibility = View.GONE
        }
        // The cancel icon appears only for contacts whose completed flag is set.
        if (data[position].completed){
            holder.cancel.visibility=View.VISIBLE
        }else{
            holder.cancel.visibility= View.GONE
        }

        // A new click listener replaces the old one on each bind, so a click reports the position
        // this row was last bound with.
        holder.cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.cancel(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyProfileRegisterResellerNewStep1ContactHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.activity_my_profile_register_resseler_new_step1_contact_form, parent, false)
        val holder = MyProfileRegisterResellerNewStep1ContactHolder(view)
        // Watchers are added here rather than in onBindViewHolder, so a recycled holder never
        // piles up duplicates. Each change reads adapterPosition afresh and skips NO_POSITION,
        // which is returned while the row is detached or being removed.
        holder.emailContact?.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.contactEmail(s.toString(), position)
            }
        })
        // Watchers run in the order they are added, so the formatting watcher and the mask watcher
        // come before the one that reports the phone to the listener.
        holder.phoneContact.editText?.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        holder.phoneContact.editText?.addTextChangedListener(MaskUtil.insertPhoneMask(holder.phoneContact.editText))
        holder.phoneContact.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.contactPhone(s.toString(), position)
            }
        })
        holder.nameContact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.contactName(s.toString(), position)
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
