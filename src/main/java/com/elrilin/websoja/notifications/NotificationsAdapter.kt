/*
 * Binds NotificationCustom items to card rows, each showing a date, the content, an unread marker
 * and an action label that depends on the type. Tapping a card opens a screen chosen by the
 * notification type. The delete icon asks for confirmation and calls API.NotificationDelete. Only
 * when that call succeeds is the item removed from the shared data list and the list redrawn.
 */
package com.elrilin.websoja.notifications

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.github.thunder413.datetimeutils.DateTimeUnits
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.message.MessageActivity
import com.elrilin.websoja.models.NotificationCustom
import com.elrilin.websoja.models.TypeNotification
import com.elrilin.websoja.myads.MyAdsActivity
import org.jetbrains.anko.startActivity

/**
 * data is the same list object the activity passed in, so removals here also change the caller's
 * list.
 */
class NotificationsAdapter(val context: BaseActivity, var data: ArrayList<NotificationCustom>, val listener: Listener)
    : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notifications, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val d = data[position]

        // created is read as a timestamp in seconds, turned into a date, and then formatted as
        // day/month/year.
        val date = DateTimeUtils.formatDate(d.created!!, DateTimeUnits.SECONDS)
        holder.date.text = DateTimeUtils.formatWithPattern(date, "dd/MM/yyyy")
        holder.message.text = d.content

        // position is the index this row had when it was bound. It is passed on to the
        // confirmation and delete flow.
        holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            removeItem(position)
        }

        // A non-null dateRead means the notification was read, so the unread marker is hidden.
        if(d.dateRead != null){
            holder.read.visibility = View.GONE
        }else{
            holder.read.visibility = View.VISIBLE
        }

        // Only RequestPayment and NewProposal get their own labels. The other listed types all
        // share the same label.
        if (d.typeNotification == TypeNotification.System.value) {
            holder.action!!.text = "Ver mais"
        } else if (d.typeNotification == TypeNotification.RequestPayment.value) {
            holder.action!!.text = "Fazer pagamento"
        } else if (d.typeNotification == TypeNotification.AcceptedAdvertisement.value) {
            holder.action!!.text = "Ver mais"
        } else if (d.typeNotification == TypeNotification.RecusedAdvertisement.value) {
            holder.action!!.text = "Ver mais"
        } else if (d.typeNotification == TypeNotification.NewProposal.value) {
            holder.action!!.text = "Ver proposta"
        } else if (d.typeNotification == TypeNotification.AcceptedProposal.value) {
            holder.action!!.text = "Ver mais"
        } else if (d.typeNotification == TypeNotification.RecusedProposal.value) {
            holder.action!!.text = "Ver mais"
        }

        // RequestPayment opens MyAdsActivity. The three proposal types open MessageActivity. Every
        // other type opens the details screen with this notification.
        holder.container.setOnClickListener {
            if (d.typeNotification == TypeNotification.RequestPayment.value) {
                context.startActivity<MyAdsActivity>()
            } else if (d.typeNotification == TypeNotification.NewProposal.value
                    || d.typeNotification == TypeNotification.AcceptedProposal.value
                    || d.typeNotification == TypeNotification.RecusedProposal.value) {
                context.startActivity<MessageActivity>()
            } else {
                val it = Intent(context, NotificationsDetailsActivity::class.java)
                // The key must match the one NotificationsDetailsActivity reads the parcelable
                // from.
                it.putExtra(NotificationsDetailsActivity.NOTIFICATION, d)
                context.startActivity(it)
            }
        }
    }

    /**
     * Shows a yes/no prompt, and on yes asks the server to delete the notification at position.
     */
    private fun removeItem(position: Int) {
        context?.let {
            context.alertChoice(context.getString(R.string.prompt_remove_notification), {yes ->
                if(yes){
                    // A null id is sent as an empty string.
                    API.NotificationDelete(context, data[position].id ?: "", Response.Listener {
                        // data[position] is read again when the response arrives, and the local
                        // list is changed only after the server call succeeds.
                        data.remove(data[position])
                        // The whole list is refreshed, so every row rebinds with its new position.
                        notifyDataSetChanged()
                    }, Response.ErrorListener {
                        // On failure the list is left unchanged and the error text is shown.
                        context.alert(it.localizedMessage)
                    })
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.findViewById(R.id.date) as TextView
        val message: TextView = itemView.findViewById(R.id.message) as TextView
        var value: TextView = itemView.findViewById(R.id.value) as TextView
        val action: TextView = itemView.findViewById(R.id.action) as TextView
        val container = itemView.findViewById(R.id.container) as CardView
        val read = itemView.findViewById(R.id.read) as ImageView
    }

    /**
     * Lets the host screen supply a reload action to the adapter.
     */
    interface Listener {
        fun reload()
    }
}
