/*
 * Shows a bottom sheet where the user picks the value of one search filter field, then hands the
 * edited Filter back on save. newInstance packs the TableFilterItem and the Filter into arguments;
 * onViewCreated unpacks them and chooses a list adapter by the item's type, loading resistances or
 * maturations from the API when needed. Each adapter writes taps straight into the shared filter
 * and marks the tapped row through the shared selected field, while resistance rows toggle
 * membership in a selection list instead. The save button passes the filter to the parent fragment
 * or activity found in onAttach and dismisses the sheet.
 */
package com.elrilin.websoja.search

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.Maturation
import com.elrilin.websoja.models.Resistence
import com.elrilin.websoja.models.ReturnMaturation
import com.elrilin.websoja.models.ReturnResistence
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TypeFilter

import java.util.ArrayList
import java.util.Calendar

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Same strings as the literal keys used by newInstance and onViewCreated, so they must stay equal.
 */
const val FILTER = "FILTER"
const val TYPE = "TYPE"

class SearchFilterItemListDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a save after detach notifies nobody.
     */
    private var mListener: Listener? = null

    interface Listener {
        fun onItemClicked(filter: Filter)
    }

    private lateinit var filter: Filter
    private lateinit var item: TableFilterItem
    private lateinit var maturation: List<Maturation>
    /**
     * Filled by getResistence in the same order as resistanceListString, so one row position
     * indexes both lists.
     */
    var typesOfResistance = listOf<Resistence>()
    /**
     * An ArrayList at runtime, declared as List and cast wherever it changes; onViewCreated seeds
     * it with the filter's existing resistances so those rows start bold.
     */
    private var typesOfResistanceSelected: List<Resistence> = ArrayList()
    private var resistanceListString: List<String> = ArrayList()
    private val commercializationUnit = listOf(
        "40 kg",
        "BIG BAG"
    )
    private val sieves = listOf(
        "4,0 - 4,4",
        "4,5 - 4,9",
        "5,0 - 5,4",
        "5,5 - 5,9",
        "6,0 - 6,4",
        "6,5 - 6,9",
        "7,0 - 7,4",
        "7,5 - 7,9",
        "8,0 - 8,4"
    )
    /**
     * Filled by setHarvestYears when the view is created.
     */
    private var productionHarvest: List<String> = ArrayList()
    private val germinationPercentage = listOf(
        80,
        81,
        82,
        83,
        84,
        85,
        86,
        87,
        88,
        89,
        90,
        95,
        96,
        97,
        98,
        99
    )
    private val deliveryMode = listOf(
        "cif",
        "fob"
    )
    /**
     * Row index drawn in bold by the single-choice adapters; -1 matches no position, so nothing is
     * bold until a tap. One field serves every adapter because a sheet shows only one list.
     */
    var selected = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ads_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keys match those written by newInstance; a fragment created without them fails at these
        // !! checks.
        item = arguments!!.getParcelable("TYPE")!!
        filter = arguments!!.getParcelable("FILTER")!!
        // Copies the previously chosen resistances into the selection list so they show as
        // selected.
        filter.typesOfResistances?.let { (typesOfResistanceSelected as ArrayList<Resistence>).addAll(it) }
        setHarvestYears()
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.title).text = item.title
        when (item.type) {
            TypeFilter.TYPES_OF_RESISTANCE -> {
                // The adapter receives resistanceListString while it is still empty; getResistence
                // later fills that same list and refreshes the adapter.
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    ItemAdapter(resistanceListString)
                getResistence()
            }
            TypeFilter.MATURATION -> {
                val baseActivity = context as BaseActivity
                baseActivity.showProgressDialog()
                // The list has no adapter until the response arrives; on error only a log entry is
                // written, so the sheet stays empty. getView() may be null by then, hence the safe
                // calls.
                API.MaturationGet(
                    baseActivity, "1", "500",
                    Response.Listener<ReturnMaturation> { response ->
                        maturation = response.data!!
                        getView()?.findViewById<RecyclerView>(R.id.list)?.adapter =
                            ItemAdapterMaturation(maturation)
                        baseActivity.hideProgressDialog()
                    },
                    Response.ErrorListener { error ->
                        (Log.e(
                            "MaturationGet",
                            error.toString()
                        ))
                        baseActivity.hideProgressDialog()
                    }
                )
            }
            TypeFilter.COMMERCIALIZATION_UNIT -> {
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    ItemAdapter(commercializationUnit)
            }
            TypeFilter.SIEVE -> {
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    ItemAdapter(sieves)
            }
            TypeFilter.PRODUCTION_HARVEST -> {
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    ItemAdapter(productionHarvest)
            }
            TypeFilter.GERMINATION_PERCENTAGE -> {
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    ItemAdapterGerminationPercentage(germinationPercentage)
            }
            TypeFilter.DELIVERY_MODE -> {
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    ItemAdapter(deliveryMode)
            }
            else -> {
            }
        }
        // Hands over the filter with every change made so far, even if nothing was tapped, then
        // closes the sheet.
        requireView().findViewById<Button>(R.id.saveButton).onClick {
            mListener?.onItemClicked(filter)
            this@SearchFilterItemListDialogFragment.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        mListener =
            when {
                // A hosting fragment takes priority over the activity as the receiver.
                parentFragment != null -> parentFragment as Listener
                else -> context as Listener
            }
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    /**
     * Row holder shared by all three adapters, one text view per row.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_ads_list_dialog_item, parent, false)) {
        internal val text: TextView = itemView.findViewById(R.id.text)
    }

    /**
     * Serves every string-based type; the tap handler decides which filter field to write from
     * item.type.
     */
    inner class ItemAdapter(val list: List<String>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = list[position]
            holder.text.textSize = 20f
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Resistance rows act as a multi-select: a tap flips bold on the row, adds or
                    // removes the Resistence at the same position in typesOfResistance, then
                    // stores the whole selection on the filter.
                    if (item.type == TypeFilter.TYPES_OF_RESISTANCE) {
                        when (holder.text.typeface) {
                            Typeface.DEFAULT_BOLD ->
                                holder.text.typeface = Typeface.DEFAULT
                            else ->
                                holder.text.typeface = Typeface.DEFAULT_BOLD
                        }
                        // Membership uses contains, so it follows Resistence's equals, which also
                        // decides whether seeded entries from the filter match freshly loaded
                        // ones.
                        when (typesOfResistanceSelected.contains(typesOfResistance[position])) {
                            true ->
                                (typesOfResistanceSelected as ArrayList<Resistence>).remove(typesOfResistance[position])
                            false ->
                                (typesOfResistanceSelected as ArrayList<Resistence>).add(typesOfResistance[position])
                        }
                        Log.i("resistenceFirst", typesOfResistance.toString())
                        Log.i("resistence", typesOfResistanceSelected.toString())
                        filter.typesOfResistances = typesOfResistanceSelected as ArrayList<Resistence>
                    } else {
                        when (item.type) {
                            TypeFilter.COMMERCIALIZATION_UNIT -> {
                                filter.commercialUnit = list[position]
                            }
                            TypeFilter.SIEVE -> {
                                filter.sieve = list[position]
                            }
                            TypeFilter.PRODUCTION_HARVEST -> {
                                filter.productionCrop = list[position]
                            }
                            TypeFilter.DELIVERY_MODE -> {
                                filter.delivery = list[position]
                            }
                            else -> {
                            }
                        }
                        // Other types are single-choice: the field gets the tapped string and a
                        // full redraw moves the bold to this row.
                        selected = position
                        notifyDataSetChanged()
                    }
                }
            })
            // Binding recomputes bold from state instead of trusting a recycled view: resistance
            // rows from the selection list, all others from selected.
            when {
                item.type == TypeFilter.TYPES_OF_RESISTANCE ->
                    holder.text.typeface =
                        if (typesOfResistanceSelected.contains(typesOfResistance[position])) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                selected == position ->
                    holder.text.typeface = Typeface.DEFAULT_BOLD
                else ->
                    holder.text.typeface = Typeface.DEFAULT
            }
        }
    }

    inner class ItemAdapterMaturation(val list: List<Maturation>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = list[position].name
            holder.text.textSize = 20f

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Stores both the id and the name of the tapped maturation, then redraws so
                    // only that row is bold.
                    filter.maturationId = list[position].id
                    filter.maturationName = list[position].name
                    selected = position
                    notifyDataSetChanged()
                }
            })

            when (selected) {
                position ->
                    holder.text.typeface = Typeface.DEFAULT_BOLD
                else ->
                    holder.text.typeface = Typeface.DEFAULT
            }
        }
    }

    inner class ItemAdapterGerminationPercentage(val list: List<Int>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // An entry of 85 shows as "85%" and is stored as 85L in minGermination.
            holder.text.text = list[position].toString() + "%"
            holder.text.textSize = 20f
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    filter.minGermination = list[position].toLong()
                    selected = position
                    notifyDataSetChanged()
                }
            })
            when (selected) {
                position ->
                    holder.text.typeface = Typeface.DEFAULT_BOLD
                else ->
                    holder.text.typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Shows the progress dialog, loads resistances, and fills typesOfResistance and the displayed
     * names; success and error both hide the dialog, and on error the list stays empty.
     */
    fun getResistence() {
        val baseActivity = context as BaseActivity
        baseActivity.showProgressDialog()
        API.getResistences(
            baseActivity,
            Response.Listener<ReturnResistence> { resistence ->
                typesOfResistance = resistence.data!!
                for (resistenceItem in typesOfResistance) {
                    // added in place: the adapter already holds this list
                    (resistanceListString as ArrayList<String>).add(resistenceItem.name.toString())
                }
                view?.findViewById<RecyclerView>(R.id.list)?.adapter?.notifyDataSetChanged()
                baseActivity.hideProgressDialog()
            },
            Response.ErrorListener { baseActivity.hideProgressDialog() }
        )
    }

    /**
     * Appends four harvest labels, each joining the last two digits of two consecutive years with
     * a slash, running from three years before the current year up to the current year and the
     * next. substring(2, 4) takes the third and fourth characters, so it assumes a four-digit
     * year.
     */
    fun setHarvestYears(){
        (productionHarvest as ArrayList<String>).add(Calendar.getInstance().get(Calendar.YEAR).minus(3).toString().substring(2, 4) + "/" + Calendar.getInstance().get(Calendar.YEAR).minus(2).toString().substring(2, 4))
        (productionHarvest as ArrayList<String>).add(Calendar.getInstance().get(Calendar.YEAR).minus(2).toString().substring(2, 4) + "/" + Calendar.getInstance().get(Calendar.YEAR).minus(1).toString().substring(2, 4))
        (productionHarvest as ArrayList<String>).add(Calendar.getInstance().get(Calendar.YEAR).minus(1).toString().substring(2, 4) + "/" + Calendar.getInstance().get(Calendar.YEAR).toString().substring(2, 4))
        (productionHarvest as ArrayList<String>).add(Calendar.getInstance().get(Calendar.YEAR).toString().substring(2, 4) + "/" + Calendar.getInstance().get(Calendar.YEAR).plus(1).toString().substring(2, 4))
    }

    companion object {

        /**
         * Builds the fragment with the filter item under TYPE and the filter under FILTER, the
         * keys onViewCreated reads back.
         */
        fun newInstance(type: TableFilterItem, filter: Filter): SearchFilterItemListDialogFragment =
            SearchFilterItemListDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("FILTER", filter)
                    putParcelable("TYPE", type)
                }
            }
    }
}
