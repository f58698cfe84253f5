/*
 * Presents a bottom sheet where the user picks a minimum and a maximum from a fixed list of
 * values, writes each pick into a Filter taken from the fragment arguments, and returns that
 * filter through a Listener when the minimum is below the maximum. onViewCreated reads the filter
 * and builds two RecyclerViews whose inner adapters share the fragment's filter, selectedMin and
 * selectedMax. The kg and ha tabs flip isKG, which chooses the list getValues returns, reapply the
 * stored indices to the filter and rebuild both lists.
 */
package com.elrilin.websoja.search

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Filter

import kotlinx.android.synthetic.main.fragment_ads_list_dialog_item.view.*
import kotlinx.android.synthetic.main.fragment_search_price_dialog.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SearchFilterPriceItemListDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set in onAttach and cleared in onDetach, so price is not called while the fragment is
     * detached.
     */
    private var mListener: Listener? = null

    /**
     * Assigned in onViewCreated; the adapters and the save handler read and write it, so nothing
     * may touch it before then.
     */
    lateinit var filter: Filter
    private var values = listOf<Double>()

    /**
     * Index into the current value list of the clicked row, or -1 until a row is clicked; the
     * adapters bold the row at this position.
     */
    var selectedMin = -1
    var selectedMax = -1

    /**
     * Starts true, matching the lists built in onViewCreated before any tab is tapped.
     */
    private var isKG = true

    /**
     * Builds a fresh seven-entry list on each call, so an index means the same row in either unit;
     * for example, index 2 is 4.0 when isKG is true and 500.0 otherwise.
     */
    private fun getValues(): List<Double> {
        return if (isKG) {
            listOf(0.0, 2.0, 4.0, 6.0, 8.0, 10.0, 12.0)
        } else {
            listOf(0.0, 250.0, 500.0, 750.0, 1_000.0, 1_250.0, 1_500.0)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_price_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if there are no arguments or no Filter under "FILTER", so the fragment must come
        // from newInstance.
        filter = arguments!!.getParcelable<Filter>("FILTER")!!

        view.kg.onClick {
            view.kg.setTextColor(resources.getColor(R.color.white))
            view.kg.setBackgroundColor(resources.getColor(R.color.colorAccent))
            view.ha.setTextColor(resources.getColor(R.color.gray))
            view.ha.setBackgroundColor(resources.getColor(R.color.white))

            // Set before the lookups so stored indices go through the newly chosen list; with
            // selectedMin 1, this tab gives priceMin 2.0.
            isKG = true
            if (selectedMin >= 0) filter.priceMin = getValues()[selectedMin]
            if (selectedMax >= 0) filter.priceMax = getValues()[selectedMax]

            // New adapters show the new list's values; the bold row stays the same because
            // selection is kept by index, not by value.
            view.max.apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = ItemAdapterMax(getValues())
            }

            view.min.apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = ItemAdapterMin(getValues())
            }
        }

        view.ha.onClick {
            view.ha.setTextColor(resources.getColor(R.color.white))
            view.ha.setBackgroundColor(resources.getColor(R.color.colorAccent))
            view.kg.setTextColor(resources.getColor(R.color.gray))
            view.kg.setBackgroundColor(resources.getColor(R.color.white))

            // With selectedMin 1, this tab gives priceMin 250.0 from the second list.
            isKG = false
            if (selectedMin >= 0) filter.priceMin = getValues()[selectedMin]
            if (selectedMax >= 0) filter.priceMax = getValues()[selectedMax]

            view.max.apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = ItemAdapterMax(getValues())
            }

            view.min.apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = ItemAdapterMin(getValues())
            }
        }

        view.max.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = ItemAdapterMax(getValues())
        }

        view.min.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = ItemAdapterMin(getValues())
        }

        view.saveButton.onClick {
            // Equal values, or a maximum below the minimum, keep the dialog open and show an alert
            // through the host BaseActivity.
            if (filter.priceMin < filter.priceMax) {
                mListener?.price(filter)
                dismiss()
            } else {
                (context as BaseActivity).alert("Valor mínimo deve ser inferior ao máximo.")
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment takes precedence over the activity; whichever is chosen must implement
        // Listener, or the cast throws.
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        } else {
            context as Listener
        }
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    interface Listener {
        fun price(filter: Filter)
    }

    companion object {

        /**
         * The filter is stored in arguments so that it is restored with the fragment and read back
         * in onViewCreated.
         */
        fun newInstance(filter: Filter): SearchFilterPriceItemListDialogFragment {
            val fragment = SearchFilterPriceItemListDialogFragment()
            val args = Bundle()
            args.putParcelable("FILTER", filter)
            fragment.arguments = args
            return fragment
        }
    }

    inner class ItemAdapterMax(val list: List<Double>) :
        RecyclerView.Adapter<ViewHolderMax>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMax {
            return ViewHolderMax(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolderMax, position: Int) {
            // Formatting goes through the host activity, so the dialog must be shown over a
            // BaseActivity.
            holder.text.text = (context as BaseActivity).doubleToPrice(list[position])

            // Writes this row's value as the maximum and records its index, then rebinds every row
            // so only the new pick is bold.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View )  {
                    filter.priceMax = list[position]
                    selectedMax = position
                    notifyDataSetChanged()
                }
            })

            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // Both branches set the typeface because a recycled holder may still be bold from an
            // earlier row.
            if (selectedMax == position) {
                holder.text.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                holder.text.setTypeface(Typeface.DEFAULT);
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    inner class ViewHolderMax(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(R.layout.fragment_ads_list_dialog_item, parent, false)
        ) {

        /**
         * Both holder types inflate the same item layout and expose its text view.
         */
        internal val text: TextView = itemView.text

    }

    inner class ItemAdapterMin(val list: List<Double>) :
        RecyclerView.Adapter<ViewHolderMin>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMin {
            return ViewHolderMin(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolderMin, position: Int) {
            holder.text.text = (context as BaseActivity).doubleToPrice(list[position])

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View )  {
                    // The chosen minimum is later checked against priceMax by the save button.
                    filter.priceMin = list[position]
                    selectedMin = position
                    notifyDataSetChanged()
                }
            })

            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            if (selectedMin == position) {
                holder.text.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                holder.text.setTypeface(Typeface.DEFAULT);
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    inner class ViewHolderMin(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(R.layout.fragment_ads_list_dialog_item, parent, false)
        ) {

        internal val text: TextView = itemView.text

    }
}
