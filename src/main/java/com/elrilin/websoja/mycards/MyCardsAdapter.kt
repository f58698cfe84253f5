/*
 * Binds each credit card to a row with its brand image, name and number, and offers deletion
 * behind a yes/no confirmation. A confirmed delete sends the card's id to the delete API. Only on
 * success is the row position passed to the listener, which removes it from the list. A failure
 * shows an error alert instead. The host activity's progress dialog covers the request.
 */
package com.elrilin.websoja.mycards

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.CreditCard
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_my_cards.view.*
import org.jetbrains.anko.alert

class MyCardsAdapter(val context: BaseActivity, val data: List<CreditCard>, val listener: Listener) : RecyclerView.Adapter<MyCardsAdapter.ViewHolder>() {

    interface Listener {
        fun delete(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_cards, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val credit = data[position]

        with(holder) {
            with(credit) {

                // flag is parsed as a URI and loaded by Picasso, with the visa drawable shown
                // until the image arrives.
                Picasso.get().load(Uri.parse(flag)).placeholder(R.drawable.visa).into(holder.flag)
                holder.name.text = this.name
                holder.number.text = this.number

                holder.delete.setOnClickListener {
                    context.alert("Deseja excluir este cartão?") {
                        positiveButton(android.R.string.yes) {
                            title = "Sim"
                            context.showProgressDialog()
                            // this@with names the innermost with, so this resolves to the card's
                            // id even though the alert builder is the nearest receiver.
                            API.CreditCardDelete(context, this@with.id, Response.Listener<ReturnMega> {
                                // position was captured when this row was bound. It stays current
                                // because the activity rebinds all rows after each removal.
                                listener.delete(position)
                                context.hideProgressDialog()
                            }, Response.ErrorListener {
                                context.alert("Ocorreu um erro!")
                                context.hideProgressDialog()
                            })
                        }
                        negativeButton(android.R.string.no) { title = "Não" }
                    }.show()
                }

            }
        }

    }

    override fun getItemCount() = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flag: ImageView = itemView.flag
        val name: TextView = itemView.name
        var number: TextView = itemView.number
        val delete: ImageView = itemView.delete
    }

}
