/*
 * Holds the phone, email and name TextViews of one contact row, looked up once when the row is
 * created so binding does not search the view again.
 */
package com.elrilin.websoja.myprofile.details.reseller

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R

class MyProfileDetailsResellerContactsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    val phone: TextView
    val email: TextView
    val name: TextView

    init {
        phone = itemView.findViewById(R.id.mobilePhone) as TextView
        email = itemView.findViewById(R.id.email) as TextView
        name = itemView.findViewById(R.id.nome) as TextView
    }
}
