/*
 * Binds each Research to an item row showing its creation time and title. Tapping a row opens
 * SurveyActivity with that Research under the SurveyActivity.RESEARCH extra key.
 */
package com.elrilin.websoja.research.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Research
import com.elrilin.websoja.research.activities.SurveyActivity

import java.text.SimpleDateFormat
import java.util.Date

class SurveyAdapter(val context: BaseActivity, val data: List<Research>) : RecyclerView.Adapter<SurveyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_survey, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val research = data[position]

        // created is in seconds and Date takes milliseconds, so created 1000 becomes
        // Date(1000000).
        holder.dateSend.text = Date(research.created * 1000).toSimpleString()
        holder.message.text = research.title

        // The listener captures the position it was bound with and reads data at that index when
        // tapped.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, SurveyActivity::class.java)
            intent.putExtra(SurveyActivity.RESEARCH, data[position])
            context.startActivity(intent)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun Date.toSimpleString() : String {
        // A new formatter is built on each call, using the device's default locale and time zone.
        return SimpleDateFormat("dd/MM/yyy - HH:mm").format(this)
    }

    override fun getItemCount() = data.size

    /**
     * Views are looked up once per holder and then reused each time the holder is bound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val message = itemView.findViewById<TextView>(R.id.message)
        val dateSend = itemView.findViewById<TextView>(R.id.date_send)
    }
}
