/*
 * A bottom sheet lists the choices for one advertisement field, picked by the filter item's type,
 * and writes each choice into the advertisement passed in its arguments. newInstance bundles the
 * filter item and the advertisement, and onViewCreated reads them back and attaches one of three
 * adapters. The maturation and resistance lists come from API calls that show and hide the host
 * activity's progress dialog. Row clicks change the advertisement and the shared selected index,
 * and the save button hands the advertisement to the Listener resolved in onAttach.
 */
package com.elrilin.websoja.adsnew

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
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Maturation
import com.elrilin.websoja.models.Resistence
import com.elrilin.websoja.models.ReturnMaturation
import com.elrilin.websoja.models.ReturnResistence
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TypeFilter

import java.util.ArrayList
import java.util.Calendar

/**
 * These hold the same strings as the bundle keys, but newInstance and onViewCreated write the
 * literals directly.
 */
const val TYPE = "TYPE"
const val ADVERTISEMENT = "ADVERTISEMENT"

class AdsItemListDialogFragment : BottomSheetDialogFragment() {
    private var mListener: Listener? = null
    /**
     * Set only in the MATURATION success callback, so reading it before the response arrives
     * throws.
     */
    private lateinit var maturation: List<Maturation>
    private lateinit var advertisement: Advertisement
    private lateinit var item: TableFilterItem
    /**
     * Full resistance objects from the API; index i here matches index i of resistanceListString
     * because getResistence appends the names in the same order.
     */
    private var typesOfResistance: List<Resistence> = listOf()
    private var typesOfResistanceSelected: ArrayList<Resistence> = arrayListOf()
    /**
     * The ItemAdapter holds this same list object, so appending names and then calling
     * notifyDataSetChanged shows new rows without a new adapter.
     */
    private var resistanceListString: ArrayList<String> = arrayListOf()
    private val commercializationUnit: List<String> = listOf("40 kg", "BIG BAG")
    private val sieves: List<String> =
        listOf("4,0 - 4,4", "4,5 - 4,9", "5,0 - 5,4", "5,5 - 5,9", "6,0 - 6,4", "6,5 - 6,9", "7,0 - 7,4", "7,5 - 7,9", "8,0 - 8,4")
    private val productionHarvest: ArrayList<String> = arrayListOf()
    private val germinationPercentage: List<Int> = listOf(80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 95, 96, 97, 98, 99)


    /**
     * A value of -1 means nothing is picked, so no row is bold until the first click; all three
     * adapters share this index.
     */
    private var selected: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_ads_list_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment was not built through newInstance, since the arguments or the
        // parcelables would be missing.
        item = arguments!!.getParcelable("TYPE")!!
        advertisement = arguments!!.getParcelable("ADVERTISEMENT")!!
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        view.findViewById<TextView>(R.id.title).text = item.title
        // Runs before the when, so the harvest list is already filled when its adapter is
        // attached.
        setHarvestYears()
        when (item.type) {
            TypeFilter.TYPES_OF_RESISTANCE -> {
                // The adapter starts on an empty list; getResistence fills it when the response
                // arrives.
                view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(resistanceListString)
                getResistence()
            }
            TypeFilter.MATURATION -> {
                // Throws a ClassCastException if the host activity is not a BaseActivity.
                val baseActivity = context as BaseActivity
                baseActivity.showProgressDialog()
                // The call is asynchronous, so the list shows no adapter until success; both
                // callbacks hide the progress dialog so it never stays open.
                API.MaturationGet(
                    baseActivity,
                    "1",
                    "500",
                    Response.Listener<ReturnMaturation> { result ->
                        maturation = result.data!!
                        view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapterMaturation(maturation)
                        baseActivity.hideProgressDialog()
                    },
                    Response.ErrorListener { error ->
                        baseActivity.alert(error.message ?: error.toString())
                        baseActivity.hideProgressDialog()
                    }
                )
            }
            TypeFilter.COMMERCIALIZATION_UNIT -> {
                view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(commercializationUnit)
            }
            TypeFilter.SIEVE -> {
                view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(sieves)
            }
            TypeFilter.PRODUCTION_HARVEST -> {
                view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(productionHarvest)
            }

            TypeFilter.GERMINATION_PERCENTAGE -> {
                view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapterGerminationPercentage(germinationPercentage)
            }
            else -> {
            }
        }

        val btnSave = view.findViewById<Button>(R.id.saveButton)
        // The saved advertisement is the same instance the row clicks changed; nothing checks that
        // a choice was made.
        btnSave.setOnClickListener {
            mListener?.onItemClicked(advertisement)
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A nested dialog reports to its parent fragment and otherwise to the host activity; the
        // cast throws if that host does not implement Listener.
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        } else {
            context as Listener
        }
    }

    override fun onDetach() {
        // Drops the host reference so that a late save click after detach reaches no one.
        mListener = null
        super.onDetach()
    }

    interface Listener {
        fun onItemClicked(advertisement: Advertisement)
    }

    /**
     * One text row layout serves all three adapters.
     */
    private inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_ads_list_dialog_item, parent, false)) {
        internal val text: TextView = itemView.findViewById(R.id.text)
    }

    /**
     * Serves resistance as a multi-select, and commercialization unit, sieve and harvest as single
     * selects.
     */
    private inner class ItemAdapter(private val list: List<String>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = list[position]
            holder.text.textSize = 20f
            // Each bind replaces the listener, so the click always acts on the row's current
            // position.
            holder.itemView.setOnClickListener {
                // For resistance the clicked row's bold is flipped in place, and membership is
                // looked up through typesOfResistance[position], which relies on the index
                // alignment with the displayed names.
                if (item.type == TypeFilter.TYPES_OF_RESISTANCE) {
                    holder.text.typeface = if (holder.text.typeface == Typeface.DEFAULT_BOLD) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
                    // contains and remove depend on how Resistence defines equality.
                    if (typesOfResistanceSelected.contains(typesOfResistance[position])) {
                        typesOfResistanceSelected.remove(typesOfResistance[position])
                    } else {
                        typesOfResistanceSelected.add(typesOfResistance[position])
                    }
                    Log.i("resistenceFirst", typesOfResistance.toString())
                    Log.i("resistence", typesOfResistanceSelected.toString())
                    // The whole selected list is assigned on every toggle, so removing the last
                    // item leaves an empty list rather than the previous value.
                    advertisement.typesOfResistances = typesOfResistanceSelected
                } else {
                    when (item.type) {
                        TypeFilter.COMMERCIALIZATION_UNIT -> {
                            advertisement.commercialUnit = list[position]
                        }
                        TypeFilter.SIEVE -> {
                            advertisement.sieve = list[position]
                        }
                        TypeFilter.PRODUCTION_HARVEST -> {
                            advertisement.productionCrop = list[position]
                        }
                        else -> {
                        }
                    }
                    // Rebinding every row moves the bold: with selected at 2, a click on 5 rebinds
                    // row 2 as DEFAULT and row 5 as BOLD.
                    selected = position
                    notifyDataSetChanged()
                }
            }
            // The typeface is set on every bind because a recycled holder keeps the typeface of
            // the row it showed before.
            if (selected == position || (item.type == TypeFilter.TYPES_OF_RESISTANCE && typesOfResistanceSelected.contains(typesOfResistance[position]))) holder.text.typeface = Typeface.DEFAULT_BOLD else holder.text.typeface = Typeface.DEFAULT
        }

        override fun getItemCount(): Int = list.size
    }

    private inner class ItemAdapterMaturation(private val list: List<Maturation>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = list[position].name
            holder.text.textSize = 20f
            holder.itemView.setOnClickListener {
                // The id and name are stored together so that the advertisement can show the name
                // without another lookup.
                advertisement.maturationId = list[position].id
                advertisement.maturationName = list[position].name
                selected = position
                notifyDataSetChanged()
            }
            if (position == selected) holder.text.typeface = Typeface.DEFAULT_BOLD else holder.text.typeface = Typeface.DEFAULT
        }

        override fun getItemCount(): Int = list.size
    }

    private inner class ItemAdapterGerminationPercentage(private val list: List<Int>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A value of 95 shows as "95%", and a click stores 95 as a Long.
            holder.text.text = list[position].toString() + "%"
            holder.text.textSize = 20f
            holder.itemView.setOnClickListener {
                advertisement.germination = list[position].toLong()
                selected = position
                notifyDataSetChanged()
            }
            if (position == selected) holder.text.typeface = Typeface.DEFAULT_BOLD else holder.text.typeface = Typeface.DEFAULT
        }

        override fun getItemCount(): Int = list.size
    }


    /**
     * Appends names without clearing first, so a second call would repeat them; view?. skips the
     * refresh if the view has already been destroyed.
     */
    fun getResistence() {
        val baseActivity = context as BaseActivity
        baseActivity.showProgressDialog()
        API.getResistences(baseActivity, Response.Listener<ReturnResistence> { result ->
            typesOfResistance = result.data!!
            typesOfResistance.forEach {
                resistanceListString.add(it.name.toString())
            }
            view?.findViewById<RecyclerView>(R.id.list)?.adapter?.notifyDataSetChanged()
            baseActivity.hideProgressDialog()
        }, Response.ErrorListener { error ->
            baseActivity.alert(error.message ?: error.toString())
            baseActivity.hideProgressDialog()
        })
    }

    /**
     * Builds four harvest labels from the last two digits of each year; when the current year ends
     * in 25 they are 22/23, 23/24, 24/25 and 25/26, in that order.
     */
    fun setHarvestYears() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Adiciona as três safras anteriores
        productionHarvest.add("${year - 3}".substring(2, 4) + "/" + "${year - 2}".substring(2, 4))
        productionHarvest.add("${year - 2}".substring(2, 4) + "/" + "${year - 1}".substring(2, 4))
        productionHarvest.add("${year - 1}".substring(2, 4) + "/" + "${year}".substring(2, 4))
        // Adiciona a atual e próxima safra
        productionHarvest.add(("${year}".substring(2, 4) + "/" + "${year + 1}".substring(2, 4)))


    }

    companion object {
        /**
         * Stores both objects as Parcelables under the keys that onViewCreated reads back.
         */
        fun newInstance(type: TableFilterItem, advertisement: Advertisement): AdsItemListDialogFragment {
            val fragment = AdsItemListDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("ADVERTISEMENT", advertisement)
            bundle.putParcelable("TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
