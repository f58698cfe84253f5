/*
 * Shows a RecyclerView list of search filter rows, one per TableFilterItem. Each row is either a
 * title row or a resale switch row. Binding a title row reads the shared mutable `filter`: a row
 * whose criterion is set shows its value and a close icon, and a row that is unset shows a send
 * icon instead. The close icon resets that criterion in `filter` and then calls `listener.clear`.
 * Tapping a title row either delegates to a listener dialog callback, shows a dialog that asks for
 * a prerequisite, or starts SearchFilterItemListActivity with the filter. Nothing in the adapter
 * calls a notify method, so rows show a changed filter only after the owner rebinds them.
 */
package com.elrilin.websoja.search

import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.PmsFilter
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TypeFilter

/**
 * `data` is a fixed array that gives both the row count and each row's TypeFilter. `filter` is a
 * var, and the click handlers read the property when the click happens, so a Filter assigned later
 * by the owner is the one they mutate and pass on.
 */
class SearchFilterAdapter (
    val context: BaseActivity,
    val data: Array<TableFilterItem>,
    val listener: Listener,
    var filter: Filter
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType. An item whose type is RESALE maps to 1, and
     * every other type, including a null type, maps to 0.
     */
    val TITLE = 0
    val RESALE = 1

    /**
     * Callbacks to the host screen. The two dialog methods receive the adapter position of the
     * tapped row. `clear` receives the same `filter` instance after the close icon has reset one
     * of its criteria.
     */
    interface Listener {
        fun searchFilterItemListDialogFragment(position: Int)
        fun searchFilterPriceItemListDialogFragment(position: Int)
        fun clear(filter: Filter)
    }

    /**
     * Holder for title rows. For every type that onBindViewHolder handles, binding shows exactly
     * one of `close` and `send`: close when the criterion is set, send when it is not.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        val title = itemView.findViewById<TextView>(R.id.title)
        val content = itemView.findViewById<TextView>(R.id.content)
        val close = itemView.findViewById<ImageView>(R.id.closeImage)
        val send = itemView.findViewById<ImageButton>(R.id.sendImage)
    }

    /**
     * Holder for the resale row, which holds only a switch.
     */
    class ViewHolderResale(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        val switch = itemView.findViewById<Switch>(R.id.resale)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Inflates the resale layout only for RESALE. Any other viewType gets the title-row layout,
     * which matches how getItemViewType collapses all non-resale types to TITLE.
     */
    override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == RESALE) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_table_filter_resale, parent, false)
            return ViewHolderResale(itemView)

        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_table_filter, parent, false)

            return ViewHolder(itemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].type == TypeFilter.RESALE) {
            RESALE
        } else {
            TITLE
        }
    }

    /**
     * Fills a title row in three steps: it attaches the close handler, shows the current value
     * from `filter`, and then attaches the row click handler. All three read `filter`, so what the
     * row shows depends on the filter's state at bind time.
     */
    override  fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val viewType = getItemViewType(position)

        if (viewType == TITLE) {
            val viewHolder = viewHolder as ViewHolder
            viewHolder.title.text = item.title
            // Content is emptied before the per-type branch. For a type with no branch below,
            // content stays empty, and the visibility of content, close and send stays as the
            // inflated or recycled view left it.
            viewHolder.content.text = null

            // The item is looked up by the holder's position when the click happens, not by the
            // position captured at bind time. Each branch resets its fields to the values the bind
            // checks below treat as unset: an empty string, zero, a cleared list, or a fresh
            // PmsFilter.
            viewHolder.close.setOnClickListener { v: View? ->
                val pos2 =  viewHolder.adapterPosition
                val item2 = data[pos2]

                when (item2.type) {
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
                    TypeFilter.AGRONOMIC_SERVICE -> {
                        // The agronomic-service bind check looks only at the size of
                        // agronomistTrackingService, so clearing that list is what hides the
                        // value. agroService is reset as well.
                        filter.agroService = 0.0
                        filter.agronomistTrackingService.clear()
                    }
                    TypeFilter.PAYMENT_CONDITIONS -> {
                        filter.paymentConditions = ""
                    }
                    TypeFilter.PRICE -> {
                        // 999999 stands for "no upper price limit"
                        filter.priceMin = 0.0
                        // Setting priceMax back to the sentinel makes the bind check `priceMax <
                        // 999999` false, so the row returns to its unset look.
                        filter.priceMax = 999999.0
                    }
                    TypeFilter.QUANTITY -> {
                        // The bind check for QUANTITY looks only at measure. Clearing measure also
                        // blocks the AGRONOMIC_SERVICE row click until a measure is chosen again.
                        filter.quantity = 0.0
                        filter.measure = ""
                    }
                    TypeFilter.PMS -> {
                        filter.pms = PmsFilter()
                    }
                    TypeFilter.PRODUCTION_SITE -> {
                        filter.uf = ""
                    }
                    TypeFilter.GERMINATION_PERCENTAGE -> {
                        // Zero counts as unset because the bind branch shows the value only when
                        // minGermination is greater than 0.
                        filter.minGermination = 0
                    }
                    TypeFilter.DELIVERY_MODE -> {
                        filter.delivery = ""
                    }
                    TypeFilter.AGRICULTURAL_ZONING -> {
                        filter.agriculturalZonings.clear()
                    }
                    TypeFilter.PRODUCTION_HARVEST -> {
                        filter.productionCrop = ""
                    }
                    TypeFilter.SIEVE -> {
                        filter.sieve = ""
                    }
                    TypeFilter.COMMERCIALIZATION_UNIT -> {
                        filter.commercialUnit = ""
                    }

                    TypeFilter.MATURATION -> {
                        filter.maturationId = ""
                        filter.maturationName = ""
                    }
                    TypeFilter.TYPES_OF_RESISTANCE -> {
                        filter.typesOfResistance = ""
                        // Both the single string and the list are cleared. The bind branch reads
                        // only the list.
                        filter.typesOfResistances.clear()
                    }
                    else -> {}
                }
                // The host receives the already-mutated filter. Refreshing the rows is left to the
                // host.
                listener.clear(filter)
            }
            // The rule for "set" differs by type: a non-empty id or string, priceMax below 999999,
            // minGermination above 0, or a non-empty list. Each branch then switches the row
            // between the value-plus-close state and the empty-plus-send state.
            when (data[viewHolder.adapterPosition].type) {
                TypeFilter.GENETICS_BREEDER -> {
                    // The id decides whether the row counts as set, but the name is what is shown.
                    // VARIETY_CULTIVA, CLASS_CATEGORY and MATURATION follow the same pattern.
                    if (filter.geneticId!!.isNotEmpty()) {
                        viewHolder.content.text = filter.geneticName
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.VARIETY_CULTIVA -> {
                    if (filter.varietyId!!.isNotEmpty()) {
                        viewHolder.content.text = filter.varietyName
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.PAYMENT_CONDITIONS -> {
                    if (filter.paymentConditions.isNotEmpty()) {
                        viewHolder.content.text = filter.paymentConditions
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.CLASS_CATEGORY -> {
                    if (filter.classId!!.isNotEmpty()) {
                        viewHolder.content.text = filter.className
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.PRICE -> {
                    // Only the upper bound is tested. For example, priceMin 10.0 and priceMax
                    // 500.0 show both values formatted by context.doubleToPrice and joined by " -
                    // ". priceMax 999999.0 hides the row value even if priceMin is above zero.
                    if (filter.priceMax < 999999) {
                        viewHolder.content.text =
                            "${context.doubleToPrice(filter.priceMin)} - ${context.doubleToPrice(filter.priceMax)}"
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.PRODUCTION_SITE -> {
                    if (filter.uf!!.isNotEmpty()) {
                        // Only uf is tested. The text puts stateName and uf together with a space
                        // between them.
                        viewHolder.content.text = "${filter.stateName} ${filter.uf}"
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.GERMINATION_PERCENTAGE -> {
                    if (filter.minGermination!! > 0) {
                        viewHolder.content.text = "${filter.minGermination}"
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.DELIVERY_MODE -> {
                    if (filter.delivery!!.isNotEmpty()) {
                        // The stored delivery value stays as it is; only the displayed text is
                        // upper-cased.
                        viewHolder.content.text = filter.delivery!!.toUpperCase()
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.PMS -> {
                    if (filter.pms?.name!!.isNotEmpty()) {
                        viewHolder.content.text = filter.pms?.name
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.QUANTITY -> {
                    // Whether the row counts as set depends on measure, not on quantity, and the
                    // row shows measure alone.
                    if (filter.measure.isNotEmpty()) {
                        viewHolder.content.text = "${filter.measure}"
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                  TypeFilter.AGRONOMIC_SERVICE -> {
                    // The row shows a count instead of names. For example, three entries in
                    // agronomistTrackingService show "Serviços: 3".
                    if (filter.agronomistTrackingService.size > 0) {
                        Log.i("lista services",filter.agronomistTrackingService.toString())
                        viewHolder.content.text =
                           "Serviços: ${filter.agronomistTrackingService.size}"
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.AGRICULTURAL_ZONING -> {
                    // Only the first zoning's name is shown, even when several are selected.
                    if (filter.agriculturalZonings!!.isNotEmpty()) {
                        viewHolder.content.text =
                            "${filter.agriculturalZonings!![0].name}"
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }

                TypeFilter.PRODUCTION_HARVEST -> {
                    if (filter.productionCrop!!.isNotEmpty()) {
                        viewHolder.content.text = filter.productionCrop
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.SIEVE -> {
                    if (filter.sieve!!.isNotEmpty()) {
                        viewHolder.content.text = filter.sieve
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.COMMERCIALIZATION_UNIT -> {
                    if (filter.commercialUnit!!.isNotEmpty()) {
                        viewHolder.content.text = filter.commercialUnit
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                TypeFilter.MATURATION -> {
                    if (filter.maturationId!!.isNotEmpty()) {
                        viewHolder.content.text = filter.maturationName
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }

                TypeFilter.TYPES_OF_RESISTANCE -> {
                    // The names are joined with ", " and the final separator is cut off. For
                    // example, names A and B build "A, B, " (length 6), and substring(0, 4) gives
                    // "A, B".
                    if (!filter.typesOfResistances!!.isEmpty()) {
                        var varietie = ""
                        for (i in filter.typesOfResistances!!){
                            varietie+="${i.name}, "
                        }
                        // The list is non-empty here, so the built string always ends with ", "
                        // and its length is at least 2, which keeps beforeLast at 0 or above.
                        val beforeLast = varietie.length - 2
                        var newName = varietie.substring(0, beforeLast)
                        viewHolder.content.text = newName
                        viewHolder.content.visibility = View.VISIBLE
                        viewHolder.close.visibility = View.VISIBLE
                        viewHolder.send.visibility = View.GONE
                    } else {
                        viewHolder.content.text = ""
                        viewHolder.content.visibility = View.GONE
                        viewHolder.close.visibility = View.GONE
                        viewHolder.send.visibility = View.VISIBLE
                    }
                }
                else -> { }
            }
            // The handler checks in order. First, seven list types go to
            // searchFilterItemListDialogFragment and PRICE goes to
            // searchFilterPriceItemListDialogFragment, each returning early. Next come the two
            // prerequisite checks. Every remaining type starts SearchFilterItemListActivity.
            // Unlike the close handler, this uses the `position` captured at bind time.
            viewHolder.itemView.setOnClickListener {
                when (item.type) {
                    TypeFilter.GERMINATION_PERCENTAGE -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.PRODUCTION_HARVEST -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.SIEVE -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.COMMERCIALIZATION_UNIT -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.MATURATION -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.TYPES_OF_RESISTANCE -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.DELIVERY_MODE -> {
                        listener.searchFilterItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    TypeFilter.PRICE -> {
                        listener.searchFilterPriceItemListDialogFragment(position)
                        return@setOnClickListener
                    }
                    else -> {

                    }
                }

                // A variety can be chosen only after a genetics entry. Both a null and an empty
                // geneticId show the dialog and stop here.
                if (filter.geneticId.isNullOrEmpty() && item.type == TypeFilter.VARIETY_CULTIVA) {
                    MaterialDialog(context).show {
                        title(text = "WebSoja")
                        message(text = "Favor selecionar Genética (obtentora)")
                        positiveButton(text = "OK")
                    }

                } else {
                    // An agronomic service needs a measure first, and measure is filled through
                    // the QUANTITY row.
                    if (item.type == TypeFilter.AGRONOMIC_SERVICE && filter.measure.isEmpty()) {
                        MaterialDialog(context).show {
                            title(text = "WebSoja")
                            message(text = "Favor selecionar medida")
                            positiveButton(text = "OK")
                        }

                    }else{
                    // The list activity receives the enum name of the type, or null if the type is
                    // null, plus the whole filter as a Parcelable. Its result comes back to the
                    // host activity's onActivityResult under request code 200.
                    val intent = Intent(context, SearchFilterItemListActivity::class.java)
                    intent.putExtra(SearchFilterItemListActivity.TYPE, item.type?.name)
                    intent.putExtra(SearchFilterItemListActivity.FILTER, filter as Parcelable)
                    context.startActivityForResult(intent, 200)
                    }
                }
            }

        } else if (viewType == RESALE) {
            // This cast matches onCreateViewHolder, which builds a ViewHolderResale for the same
            // view type.
            val viewHolder = viewHolder as ViewHolderResale
            viewHolder.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            }
        }
    }
}
