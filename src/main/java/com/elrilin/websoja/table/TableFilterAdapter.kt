/*
 * Shows one row per filter category of a table search and lets the user either clear or change
 * that category's selection. Binding reads the shared TableWebSojaFilter to decide whether a row
 * shows the chosen name with a close icon or only a send button. Tapping close blanks that
 * category's id and name in the same filter object and then hands it to Listener.clear. Tapping
 * the row opens TableFilterListActivity with the category type and the filter, except when a
 * variety is requested before any genetic is set, where a dialog is shown instead.
 */
package com.elrilin.websoja.table

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TableWebSojaFilter
import com.elrilin.websoja.models.TypeFilter

/**
 * filter is a var shared by every row, so a change made through one row's close button is what
 * every later bind reads.
 */
class TableFilterAdapter(
        val context: BaseActivity,
        val data: List<TableFilterItem>,
        val listener: Listener,
        var filter: TableWebSojaFilter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the same filter instance after one category's id and name have been set to empty
     * strings.
     */
    interface Listener {
        fun clear(filter: TableWebSojaFilter)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val viewHolder = holder as ViewHolder
        viewHolder.title.text = item.title

        viewHolder.close.setOnClickListener {
            // The type is read through adapterPosition when the click happens, not through the
            // position captured at bind time.
            val type = data[viewHolder.adapterPosition].type

            when (type) {
                TypeFilter.TECHNOLOGY -> {
                    // Each category is cleared by setting both its id and its name to empty
                    // strings, and binding treats an empty id as unselected.
                    filter.technologyId = ""
                    filter.technologyName = ""
                }
                TypeFilter.GENETICS_BREEDER -> {
                    filter.geneticName = ""
                    filter.geneticId = ""
                }
                TypeFilter.VARIETY_CULTIVA -> {
                    filter.varietyId = ""
                    filter.varietyName = ""
                }
                TypeFilter.CLASS_CATEGORY -> {
                    filter.classId = ""
                    filter.className = ""
                }
                TypeFilter.PRODUCTION_SITE -> {
                    filter.stateId = ""
                    filter.stateName = ""
                }
                TypeFilter.AGRICULTURAL_ZONING -> {
                    filter.microRegionId = ""
                    filter.microRegionName = ""
                }
                else -> {}
            }

            // The listener gets the mutated filter itself rather than a copy, so its fields
            // already show the cleared category.
            listener.clear(filter)
        }

        viewHolder.itemView.setOnClickListener {
            // A variety can only be picked once a genetic has been selected
            if ((filter.geneticId == null || filter.geneticId.isEmpty()) && item.type == TypeFilter.VARIETY_CULTIVA) {
                MaterialDialog(context)
                        .title(text = "WebSoja")
                        .message(text = "Favor selecionar Genética (obtentora)")
                        .positiveButton(text = "OK")
                        .show()
                context.setTheme(R.style.AppTheme_Chat)
            } else {
                // Opens the list screen for this row's category; item.type?.name sends a null
                // extra when the item has no type.
                val i = Intent(context, TableFilterListActivity::class.java)

                i.putExtra(TableFilterListActivity.TYPE, item.type?.name)
                i.putExtra(TableFilterListActivity.FILTER, filter)

                // The hosting activity receives the outcome in onActivityResult under request code
                // 200.
                context.startActivityForResult(i, 200)
            }
        }

        // These defaults are reset on every bind because recycled holders keep the visibility set
        // for their previous row. Without the reset, an unselected row could still show an old
        // name and close icon.
        viewHolder.content.visibility = View.GONE
        viewHolder.close.visibility = View.GONE
        viewHolder.send.visibility = View.VISIBLE
        // For example, if the row type is TECHNOLOGY and technologyId is non-empty, the row shows
        // technologyName with the close icon and hides send. If technologyId is empty, the
        // defaults above stay in place.
        when (data[viewHolder.adapterPosition].type) {
            TypeFilter.TECHNOLOGY -> {
                if (filter.technologyId.isNotEmpty()) {
                    viewHolder.content.text = filter.technologyName
                    viewHolder.content.visibility = View.VISIBLE
                    viewHolder.close.visibility = View.VISIBLE
                    viewHolder.send.visibility = View.GONE
                }
            }
            TypeFilter.GENETICS_BREEDER -> {
                if (filter.geneticId.isNotEmpty()) {
                    viewHolder.content.text = filter.geneticName
                    viewHolder.content.visibility = View.VISIBLE
                    viewHolder.close.visibility = View.VISIBLE
                    viewHolder.send.visibility = View.GONE
                }
            }
            TypeFilter.VARIETY_CULTIVA -> {
                if (filter.varietyId.isNotEmpty()) {
                    viewHolder.content.text = filter.varietyName
                    viewHolder.content.visibility = View.VISIBLE
                    viewHolder.close.visibility = View.VISIBLE
                    viewHolder.send.visibility = View.GONE
                }
            }
            TypeFilter.CLASS_CATEGORY -> {
                if (filter.classId.isNotEmpty()) {
                    viewHolder.content.text = filter.className
                    viewHolder.content.visibility = View.VISIBLE
                    viewHolder.close.visibility = View.VISIBLE
                    viewHolder.send.visibility = View.GONE
                }
            }
            TypeFilter.PRODUCTION_SITE -> {
                if (filter.stateId.isNotEmpty()) {
                    viewHolder.content.text = filter.stateName
                    viewHolder.content.visibility = View.VISIBLE
                    viewHolder.close.visibility = View.VISIBLE
                    viewHolder.send.visibility = View.GONE
                }
            }
            TypeFilter.AGRICULTURAL_ZONING -> {
                if (filter.microRegionId.isNotEmpty()) {
                    viewHolder.content.text = filter.microRegionName
                    viewHolder.content.visibility = View.VISIBLE
                    viewHolder.close.visibility = View.VISIBLE
                    viewHolder.send.visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * viewType is ignored, so every row uses the item_table_filter layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_table_filter, parent, false))
    }

    /**
     * Looks up the title, content, close and send views once per inflated row, so binds do not
     * search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val content: TextView = itemView.findViewById(R.id.content)
        val close: ImageView = itemView.findViewById(R.id.closeImage)
        val send: ImageButton = itemView.findViewById(R.id.sendImage)
    }
}
