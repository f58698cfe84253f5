/*
 * Binds the per-state access list into rows, each showing the state code, a percentage label and a
 * progress bar. Rows are inflated from the per-state layout, and each holder looks up its three
 * views once.
 */
package com.elrilin.websoja.myads.indicators

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.AdvertisementGreaterAccess

class MyAdsIndicatorsAdapter (val context: BaseActivity, val list: List<AdvertisementGreaterAccess>, val advertisement: Advertisement) :
    RecyclerView.Adapter<MyAdsIndicatorsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val state: TextView = itemView.findViewById(R.id.state)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
        val porcentage: TextView = itemView.findViewById(R.id.porcentage)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = this.list[position]

        holder.state.text = item.stateUf
        // Math.round rounds to the nearest whole number, so a percent of 42.6 reads "43%".
        holder.porcentage.text = "${Math.round(item.percent)}%"
        // toInt truncates, so the same 42.6 sets the bar to 42, one below the label.
        holder.progress.progress = item.percent.toInt()
    }

    override fun getItemCount() = this.list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.content_ads_indicators_states, parent, false)

        return ViewHolder(view)
    }
}
