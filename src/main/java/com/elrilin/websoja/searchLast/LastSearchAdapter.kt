/*
 * Binds a list of saved search filters into RecyclerView rows, each row summarizing one filter and
 * offering a button that runs that search again. onCreateViewHolder inflates item_last_search, and
 * ViewHolder looks up every title and label view once per row. onBindViewHolder then resets the
 * optional rows to gone, fills the price, variety and genetic rows, shows at most one further
 * attribute row, and wires the button to open ResultSearchAcitivity with the bound filter. The
 * adapter's context is used both to inflate rows and to start that activity.
 */
package com.elrilin.websoja.searchLast

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.search.ResultSearchAcitivity
import com.elrilin.websoja.utilities.doubleToPrice

/**
 * Rows map one-to-one onto data by position, and the list's size is the row count.
 */
class LastSearchAdapter(val context: Context, val data : List<Filter>) : RecyclerView.Adapter<LastSearchAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to the RecyclerView, while parent still supplies
        // the layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(com.elrilin.websoja.R.layout.item_last_search, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // Rows from an earlier bind of this holder are hidden again before this filter is shown.
        hide(holder.varietyTitle, holder.varietyLabel, holder.ufTitle, holder.ufLabel,
            holder.germinationTitle, holder.germinationLabel, holder.sieveTitle, holder.sieveLabel,
            holder.deliveryTitle, holder.deliveryLabel, holder.agroServiceTitle, holder.agroServiceLabel,
            holder.agroTitle, holder.agroLabel, holder.safraTitle, holder.safraLabel,
            holder.unitCommercialTitle, holder.unitCommercialLabel, holder.maturationTitle,
            holder.maturationLabel, holder.chip, holder.classTitle, holder.classLabel,
            holder.resistenceTitle, holder.resistenceLabel)
        // The range is shown only when the minimum is non-negative and the maximum is below
        // 9999999. For example, min 10.0 and max 50.0 print both values through doubleToPrice,
        // joined by " - ". A negative minimum or a maximum of 9999999 or more falls back to the
        // layout's text.
        if(item.priceMin >= 0 && item.priceMax < 9999999){
            holder.priceLabel.text = "${item.priceMin.doubleToPrice()} - ${item.priceMax.doubleToPrice()}"
        }else{
            // priceDefault restores the text captured at inflation, so a recycled row does not
            // keep an earlier filter's range.
            holder.priceLabel.text = holder.priceDefault
        }
        // An empty variety name leaves both variety views hidden by the reset above.
        if(item.varietyName.isNotEmpty()){
            holder.varietyTitle.visibility = View.VISIBLE
            holder.varietyLabel.visibility = View.VISIBLE
            holder.varietyLabel.text = item.varietyName

        }
        // The genetic views are not in the reset list and are made visible on every bind. A null
        // or blank name gets the fixed placeholder text instead of an empty label.
        holder.geneticTitle.visibility = View.VISIBLE
        holder.geneticLabel.visibility = View.VISIBLE
        if(item.geneticName.isNullOrBlank()){
            holder.geneticLabel.text = "Sem informação"
        }else{
            holder.geneticLabel.text = item.geneticName
        }
        // Only the first attribute in this else-if chain that holds a value is shown. For example,
        // with a blank uf, a minGermination of 0 and a sieve of "x", only the sieve row appears,
        // and every later attribute stays hidden even if it is set.
        if(!item.uf!!.isBlank()){
            holder.ufTitle.visibility = View.VISIBLE
            holder.ufLabel.visibility = View.VISIBLE
            holder.ufLabel.text = item.uf
        }else if (item.minGermination != null && item.minGermination != 0L){
            holder.germinationTitle.visibility = View.VISIBLE
            holder.germinationLabel.visibility = View.VISIBLE
            holder.germinationLabel.text = item.minGermination.toString()
        }else if (!item.sieve!!.isBlank()){
            holder.sieveTitle.visibility = View.VISIBLE
            holder.sieveLabel.visibility = View.VISIBLE
            holder.sieveLabel.text = item.sieve
        }else if (!item.delivery!!.isBlank()){
            holder.deliveryTitle.visibility = View.VISIBLE
            holder.deliveryLabel.visibility = View.VISIBLE
            holder.deliveryLabel.text = item.delivery
        }else if (item.agroService!! > 0.0){
            holder.agroServiceTitle.visibility = View.VISIBLE
            holder.agroServiceLabel.visibility = View.VISIBLE
            holder.agroServiceLabel.text = item.agroService.toString()
        }else if (!item.agriculturalZoning!!.isBlank()){
            holder.agroTitle.visibility = View.VISIBLE
            holder.agroLabel.visibility = View.VISIBLE
            holder.agroLabel.text = item.agriculturalZoning
        }else if(!item.productionCrop!!.isBlank()){
            holder.safraTitle.visibility = View.VISIBLE
            holder.safraLabel.visibility = View.VISIBLE
            holder.safraLabel.text = item.productionCrop
        }else if (!item.commercialUnit!!.isBlank()){
            holder.unitCommercialTitle.visibility = View.VISIBLE
            holder.unitCommercialLabel.visibility = View.VISIBLE
            holder.unitCommercialLabel.text = item.commercialUnit
        }else if (!item.maturationName!!.isBlank()){
            holder.maturationTitle.visibility = View.VISIBLE
            holder.maturationLabel.visibility = View.VISIBLE
            holder.maturationLabel.text = item.maturationName
        }else if(!item.technologyName!!.isBlank()){
            holder.chip.visibility = View.VISIBLE
            holder.chip.text = item.technologyName
        }else if(!item.className!!.isBlank()){
            holder.classTitle.visibility = View.VISIBLE
            holder.classLabel.visibility = View.VISIBLE
            holder.classLabel.text = item.className
        }else if(!item.typesOfResistance!!.isBlank()){
            holder.resistenceTitle.visibility = View.VISIBLE
            holder.resistenceLabel.visibility = View.VISIBLE
            holder.resistenceLabel.text = item.typesOfResistance
        }


        // The listener is replaced on every bind and captures this position's item, so a recycled
        // holder launches the search for the filter it currently shows. The filter is passed to
        // ResultSearchAcitivity as an extra under its FILTER key.
        holder.bt_search.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(context, ResultSearchAcitivity::class.java)
                intent.putExtra(ResultSearchAcitivity.FILTER, item)
                context.startActivity(intent)
            }

        })

    }

    /**
     * GONE, rather than INVISIBLE, removes hidden rows from the layout so they take no space.
     */
    private fun hide(vararg views: View) {
        views.forEach { it.visibility = View.GONE }
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding does not search
     * the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val chip = itemView.findViewById<TextView>(R.id.chip)
        val bt_search = itemView.findViewById<Button>(R.id.bt_search)
        val priceTitle = itemView.findViewById<TextView>(R.id.priceTitle)
        val priceLabel = itemView.findViewById<TextView>(R.id.priceLabel)
        /**
         * Read right after inflation, before any bind has overwritten the label, so it keeps the
         * layout's original text for the fallback in onBindViewHolder.
         */
        val priceDefault: CharSequence = priceLabel.text
        val ufTitle = itemView.findViewById<TextView>(R.id.ufTitle)
        val ufLabel = itemView.findViewById<TextView>(R.id.ufLabel)
        val germinationTitle = itemView.findViewById<TextView>(R.id.germinationTitle)
        val germinationLabel = itemView.findViewById<TextView>(R.id.germinationLabel)
        val sieveTitle = itemView.findViewById<TextView>(R.id.sieveTitle)
        val sieveLabel = itemView.findViewById<TextView>(R.id.sieveLabel)
        val deliveryTitle = itemView.findViewById<TextView>(R.id.deliveryModeTitle)
        val deliveryLabel = itemView.findViewById<TextView>(R.id.deliveryModeLabel)
        val agroServiceTitle  = itemView.findViewById<TextView>(R.id.agroServiceTitle)
        val agroServiceLabel  = itemView.findViewById<TextView>(R.id.agroServiceLabel)
        val agroTitle = itemView.findViewById<TextView>(R.id.agroTitle)
        val agroLabel = itemView.findViewById<TextView>(R.id.agroLabel)
        val safraTitle = itemView.findViewById<TextView>(R.id.safraTitle)
        val safraLabel = itemView.findViewById<TextView>(R.id.safraLabel)
        val unitCommercialTitle = itemView.findViewById<TextView>(R.id.unitCommercialTitle)
        val unitCommercialLabel = itemView.findViewById<TextView>(R.id.unitCommercialLabel)
        val maturationTitle = itemView.findViewById<TextView>(R.id.maturationTitle)
        val maturationLabel = itemView.findViewById<TextView>(R.id.maturationLabel)
        val geneticTitle = itemView.findViewById<TextView>(R.id.geneticTitle)
        val geneticLabel = itemView.findViewById<TextView>(R.id.geneticLabel)
        val varietyTitle = itemView.findViewById<TextView>(R.id.varietyTitle)
        val varietyLabel = itemView.findViewById<TextView>(R.id.varietyLabel)
        val classTitle = itemView.findViewById<TextView>(R.id.classTitle)
        val classLabel = itemView.findViewById<TextView>(R.id.classLabel)
        val resistenceTitle = itemView.findViewById<TextView>(R.id.resistenceTitle)
        val resistenceLabel = itemView.findViewById<TextView>(R.id.resistenceLabel)

    }

}
