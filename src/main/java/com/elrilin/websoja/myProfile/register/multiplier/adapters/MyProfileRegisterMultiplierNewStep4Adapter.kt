/*
 * Shows each entry of data as a checkbox row and tracks which ones are ticked in
 * estadosSelecionados. Each row's checked state is read from that list at bind time, and each tap
 * adds or removes the row's label there. The list passed in by the caller is therefore the only
 * record of the selection, and getSelectedStates returns it.
 */
package com.elrilin.websoja.myprofile.register.multiplier.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.myprofile.register.multiplier.holders.MyProfileRegisterMultiplierNewStep4ButtonHolder

class MyProfileRegisterMultiplierNewStep4Adapter(
    val context: BaseActivity,
    var data: List<String>,
    var estadosSelecionados: ArrayList<String>
) : RecyclerView.Adapter<MyProfileRegisterMultiplierNewStep4ButtonHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyProfileRegisterMultiplierNewStep4ButtonHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.activity_my_profile_register_multiplier_new_step4_button,
                parent,
                false
            )
        return MyProfileRegisterMultiplierNewStep4ButtonHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(
        holder: MyProfileRegisterMultiplierNewStep4ButtonHolder,
        position: Int
    ) {
        holder.itemCheckBox.text = data[position]
        // The checked state comes from the shared list, so a recycled row shows the selection for
        // its new label.
        holder.itemCheckBox.isChecked = estadosSelecionados.contains(data[position])

        holder.itemCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles by list membership using equals, so two rows with the same label share
                // one selection.
                if (estadosSelecionados.contains(data[position])) {
                    estadosSelecionados.remove(data[position])
                } else {
                    estadosSelecionados.add(data[position])
                }
            }
        })
    }

    // FUNÇÃO PARA PEGAR OS ESTADOS SELECIONADOS
    fun getSelectedStates(): List<String> {
        // Returns the same list object the adapter changes on each tap, not a copy.
        return estadosSelecionados
    }

    interface Listener {
        fun add(text: String, position: Int)
    }
}
