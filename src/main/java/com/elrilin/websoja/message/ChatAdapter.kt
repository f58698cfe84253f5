/*
 * Shows a list of Chat messages with two row layouts. A message whose userId equals
 * firestore.uid() uses the "my" layout, which has no sender name. Any other message uses the
 * layout that shows userName. getItemViewType picks the type for each position. onCreateViewHolder
 * inflates the layout and holder for that type, and onBindViewHolder works out the type again for
 * the same position so it can cast the holder it gets. Dates are shown as short relative time
 * strings passed through MegaTimeUtils.formatToPTBR.
 */
package com.elrilin.websoja.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.thunder413.datetimeutils.DateTimeStyle
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Chat
import com.elrilin.websoja.utilities.MegaTimeUtils

class ChatAdapter(val context: BaseActivity, val data: List<Chat>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes; onCreateViewHolder treats any value other than MY as a message from someone
     * else.
     */
    val MY: Int = 0
    val OTHERS: Int = 1;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == MY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_my, parent, false)
            holder = ChatViewMyHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)
            holder = ChatViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        // DateTimeUtils is switched to UTC on every bind, before getTimeAgo runs, so item.date is
        // measured in UTC.
        DateTimeUtils.setTimeZone("UTC")

        // Each cast matches the holder class that onCreateViewHolder made for this view type.
        if (getItemViewType(position) == MY) {
            (holder as ChatViewMyHolder).text?.text = item.text
            holder.date?.text = MegaTimeUtils.formatToPTBR(DateTimeUtils.getTimeAgo(context, item.date, DateTimeStyle.AGO_SHORT_STRING), context)
        } else {
            (holder as ChatViewHolder).name?.text = item.userName
            holder.text?.text = item.text
            holder.date?.text = MegaTimeUtils.formatToPTBR(DateTimeUtils.getTimeAgo(context, item.date, DateTimeStyle.AGO_SHORT_STRING), context)
        }
    }

    override fun getItemCount(): Int {

        return data.size

    }

    // Messages sent by the signed-in user use the "my" layout
    override fun getItemViewType(position: Int): Int {
        return if (data[position].userId == firestore.uid()) MY else OTHERS
    }


    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, and the bind code writes to them with safe
         * calls.
         */
        val name = itemView.findViewById<TextView>(R.id.name)
        val text = itemView.findViewById<TextView>(R.id.text)
        val date = itemView.findViewById<TextView>(R.id.date)
    }

    class ChatViewMyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text = itemView.findViewById<TextView>(R.id.text)
        val date = itemView.findViewById<TextView>(R.id.date)
    }

}
