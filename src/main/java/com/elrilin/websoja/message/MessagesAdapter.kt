/*
 * Binds each Message into an item_message row and handles its taps. The row's title is the other
 * party: the seller's name when the signed-in uid is the client, otherwise the client's. A tap
 * starts ChatActivity with the whole Message as an extra. Accept and decline post the message id
 * and the chosen ProposalStatus value through API.MessageAcceptOrRecline behind the activity's
 * progress dialog. On success the adapter calls Listener.reload, because it never changes its own
 * read-only list and depends on its owner to fetch and rebind the data.
 */
package com.elrilin.websoja.message

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.gson.JsonObject
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Message

/**
 * The user's conversations. A row opens the chat; a proposal still waiting for the seller's answer
 * (canAccept) shows accept and decline, and the list is reloaded after either.
 */
class MessagesAdapter(val context: BaseActivity, val data: List<Message>, val listener: Listener) : RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    /**
     * Called only after an answer succeeds; the owner is expected to reload the conversations so
     * the new status and the hidden buttons show.
     */
    interface Listener {
        fun reload()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // The other party's name, as the chat's title shows it.
        holder.name.text = if (item.clientId == firestore.uid()) item.sellerName else item.clientName
        holder.geneticName.text = item.geneticName
        holder.lastMessage.text = item.lastMessage
        // A null or false hasProposal gives an empty label, so a plain conversation shows no
        // status at all.
        holder.status.text = if (item.hasProposal == true) status(item.status) else ""

        // Rows are recycled, so visibility is set both ways on every bind; the click listeners are
        // also replaced here so each captures the item now bound and not one from an earlier
        // position.
        holder.answer.visibility = if (item.canAccept == true) View.VISIBLE else View.GONE
        holder.accept.setOnClickListener { answer(item, ProposalStatus.Accepted) }
        holder.decline.setOnClickListener { answer(item, ProposalStatus.Refused) }

        holder.itemView.setOnClickListener {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(ChatActivity.MESSAGE, item)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Matches the number against the four listed statuses; null or any other value, such as a
     * proposal still pending, reads "Aguardando resposta".
     */
    private fun status(value: Int?): String {
        return when (value) {
            ProposalStatus.Accepted.value -> "Em negociação"
            ProposalStatus.Refused.value -> "Recusado"
            ProposalStatus.Cancel.value -> "Proposta recusada"
            ProposalStatus.Completed.value -> "Aprovado"
            else -> "Aguardando resposta"
        }
    }

    /**
     * Sends {"id": item.id, "status": status.value}. Both outcomes hide the dialog; only success
     * reloads the list, and an error keeps the rows as they were and shows the error's message.
     */
    private fun answer(item: Message, status: ProposalStatus) {
        val json = JsonObject()
        json.addProperty("id", item.id)
        json.addProperty("status", status.value)
        context.showProgressDialog()
        API.MessageAcceptOrRecline(context, json.toString(),
                Response.Listener {
                    context.hideProgressDialog()
                    listener.reload()
                },
                Response.ErrorListener {
                    context.hideProgressDialog()
                    context.alert(it.message.toString())
                })
    }

    /**
     * Finds each view once, when the row is inflated, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.name)
        val geneticName = itemView.findViewById<TextView>(R.id.geneticName)
        val lastMessage = itemView.findViewById<TextView>(R.id.lastMessage)
        val status = itemView.findViewById<TextView>(R.id.status)
        val answer = itemView.findViewById<View>(R.id.answer)
        val accept = itemView.findViewById<Button>(R.id.accept)
        val decline = itemView.findViewById<Button>(R.id.decline)
    }
}
