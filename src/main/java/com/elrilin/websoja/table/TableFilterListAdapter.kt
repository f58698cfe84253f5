/*
 * Shows a list of plain strings as tappable rows and reports the tapped row's index to
 * Listener.list, using AdsItemListViewHolder's label for the text.
 */
package com.elrilin.websoja.table

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adsnew.holders.AdsItemListViewHolder

class TableFilterListAdapter(
        val context: BaseActivity,
        val data: List<String>,
        val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun list(position: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val viewHolder = holder as AdsItemListViewHolder

        viewHolder.label.text = item

        // The index passed on is the position captured when this row was bound.
        viewHolder.itemView.setOnClickListener {
            listener.list(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Hides the activity's progress dialog each time a row view is created, so it is dismissed
        // once rows begin to appear.
        context.hideProgressDialog()
        return AdsItemListViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ads_list, parent, false))
    }
}
