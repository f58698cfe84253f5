/*
 * Binds a list of CreditCard into item_payments_methods rows, showing each card's number in the
 * row's name view. When a row is tapped, its card goes to the Listener, which is how
 * PaymentsMethodsDialogFragment learns which card was picked.
 */
package com.elrilin.websoja.myads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.models.CreditCard

class PaymentsMethodsAdapter(
    val context: Context,
    val data: List<CreditCard>,
    val listener: Listener
) : RecyclerView.Adapter<PaymentsMethodsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_payments_methods, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // The card number is the only field shown.
        holder.name.text = item.number

        // A fresh listener is set on each bind, so a recycled row always reports the card it is
        // currently showing.
        holder.itemView.setOnClickListener {
            listener.card(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding a row does not search the view tree again.
         */
        val name = itemView.findViewById<TextView>(R.id.name)
    }

    interface Listener {
        fun card(creditCard: CreditCard)
    }
}
