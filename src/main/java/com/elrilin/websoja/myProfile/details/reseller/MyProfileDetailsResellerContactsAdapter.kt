/*
 * Binds each reseller contact to a row showing email, phone and name. Rows are inflated from
 * item_my_profile_details_reseller_contact and wrapped in
 * MyProfileDetailsResellerContactsViewHolder. The adapter never changes the list, so the item
 * count is simply its size. The context is used only to build the temporary EditText that formats
 * phone numbers.
 */
package com.elrilin.websoja.myprofile.details.reseller

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Contact
import com.elrilin.websoja.ui.MaskUtil

class MyProfileDetailsResellerContactsAdapter(
        val context: BaseActivity,
        val data: List<Contact>
) : RecyclerView.Adapter<MyProfileDetailsResellerContactsViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): MyProfileDetailsResellerContactsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_my_profile_details_reseller_contact,
                parent,
                false
        )

        return MyProfileDetailsResellerContactsViewHolder(view)
    }

    override fun onBindViewHolder(
            holder: MyProfileDetailsResellerContactsViewHolder,
            position: Int
    ) {
        val contact = data[position]
        holder.email.text = contact.email
        // The phone mask is applied through a throwaway EditText to format the number
        val mobilePhoneEditText = EditText(context)
        mobilePhoneEditText.addTextChangedListener(MaskUtil.insertPhoneMask(mobilePhoneEditText))
        mobilePhoneEditText.setText(contact.phone)
        // setText fires the mask watcher added above, so reading the text back gives the formatted
        // number.
        val phoneNumber = mobilePhoneEditText.text.toString()

        // If masking leaves only blank text, the raw phone value is shown instead.
        if (phoneNumber.isBlank()) {
            holder.phone.text = contact.phone
        } else {
            holder.phone.text = phoneNumber
        }

        holder.name.text = contact.name
    }

}
