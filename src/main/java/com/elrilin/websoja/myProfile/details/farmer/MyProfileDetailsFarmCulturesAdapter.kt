/*
 * Turns a farm's list of CultureInfo entries into RecyclerView rows, one row per entry, each
 * inflated from item_culture_details. The view holder looks up the name and value text views once
 * for each inflated row. Binding writes the culture name into the name view and the ha value,
 * passed through the activity's milhar, into the value view. An empty list gives zero rows.
 */
package com.elrilin.websoja.myprofile.details.farmer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.CultureInfo

class MyProfileDetailsFarmCulturesAdapter (val context : BaseActivity,
                          private val data : List<CultureInfo> ) :
        RecyclerView.Adapter<MyProfileDetailsFarmCulturesAdapter.MyProfileDetailsFarmCulturesViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyProfileDetailsFarmCulturesViewHolder {
        val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_culture_details,parent,false)
        return MyProfileDetailsFarmCulturesViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyProfileDetailsFarmCulturesViewHolder, position: Int) {
        val item = data[position]

        holder.name.text = item.name
        // milhar is called on the activity that was passed in, which is why the adapter takes a
        // BaseActivity rather than a plain Context.
        holder.value.text = context.milhar(item.ha)
    }

    override fun getItemCount(): Int = data.size

    class MyProfileDetailsFarmCulturesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name : TextView = view.findViewById(R.id.name)
        val value : TextView = view.findViewById(R.id.value)

    }
}
