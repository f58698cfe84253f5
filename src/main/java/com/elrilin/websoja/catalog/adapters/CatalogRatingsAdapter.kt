/*
 * Renders rating comments, showing each review's date, star value, positive and negative points
 * and summary. Each bind also starts a profile request for the review's author, which later fills
 * in the author's initial, name and city. The contact button sends a contact request and, on
 * success, moves the user to the messaging screen. Every network callback casts context to
 * BaseActivity, so the adapter must be created with a BaseActivity. Otherwise the casts throw.
 */
package com.elrilin.websoja.catalog.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.github.thunder413.datetimeutils.DateTimeUnits
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.activities.CoreActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.message.MessageActivity
import com.elrilin.websoja.models.Rating
import com.elrilin.websoja.models.RequestContact
import com.elrilin.websoja.models.ReturnProfile
import org.jetbrains.anko.startActivity

class CatalogRatingsAdapter(val context: Context, val data: List<Rating>) : RecyclerView.Adapter<CatalogRatingsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_catalogue_comment, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // The profile arrives asynchronously, so the text fields stay as they were until the
        // response comes in.
        API.ProfileDetails(context as BaseActivity, item.userId,
                Response.Listener <ReturnProfile>{
                    // A recycled holder may already show another row when the reply arrives.
                    // Skipping it keeps one author's name off another author's review.
                    if (holder.adapterPosition != position) return@Listener
                    val prof = it.component1()

                    // The letter view shows only the first character of fullName.
                    holder.letter?.text = prof?.fullName?.get(0).toString()
                    holder.name?.text = prof?.fullName
                    holder.local?.text = prof?.city
                },
                Response.ErrorListener {
                    (context as BaseActivity).alert("${it.message ?: it}")
                })

        // item.date is read as a millisecond timestamp, turned into a date and printed as
        // day/month/year.
        holder.date?.text = DateTimeUtils.formatWithPattern(DateTimeUtils.formatDate(item.date, DateTimeUnits.MILLISECONDS), "dd/MM/yyyy")
        // The rating value is converted to Float because RatingBar stars are floats.
        holder.rating?.rating = item.value.toFloat()
        holder.positive?.text = item.positivePoints
        holder.negative?.text = item.negativePoints
        holder.resume?.text = item.summary

        holder.contact?.setOnClickListener {
            (context as BaseActivity).showProgressDialog()
            // The request body is a RequestContact built from the reviewer's userId and the rating
            // id, serialized through gson().
            API.MessageRequestContact(context, RequestContact(item.userId, item.id).gson(),
            Response.Listener {
                var intent = Intent(context, CoreActivity::class.java)
                // CLEAR_TOP brings an existing CoreActivity forward and closes the activities
                // above it. MessageActivity then opens on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                context.startActivity<MessageActivity>()
                (context as BaseActivity).hideProgressDialog()
            },
            Response.ErrorListener {
                    (context as BaseActivity).alert("${it.message ?: it}")
                    (context as BaseActivity).hideProgressDialog()
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every view lookup is typed nullable. A layout without one of these ids leaves that field
     * null, and the ?. calls above skip it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letter = itemView.findViewById<TextView?>(R.id.letter)
        val name = itemView.findViewById<TextView?>(R.id.name)
        val date = itemView.findViewById<TextView?>(R.id.date)
        val local = itemView.findViewById<TextView?>(R.id.local)
        val rating = itemView.findViewById<RatingBar?>(R.id.rating)
        val positive = itemView.findViewById<TextView?>(R.id.positive)
        val negative = itemView.findViewById<TextView?>(R.id.negative)
        val resume = itemView.findViewById<TextView?>(R.id.resume)
        val contact = itemView.findViewById<Button?>(R.id.contact)
    }
}
