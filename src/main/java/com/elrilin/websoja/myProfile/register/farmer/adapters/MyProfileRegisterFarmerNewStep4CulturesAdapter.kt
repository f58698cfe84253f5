/*
 * Shows each CultureInfo as a form row: the name goes in edtTextCultura, red when the entry is
 * required, and a masked value field sends its non-blank text to the Listener with the row
 * position. RecyclerView reuses holders, so two per-holder maps keep state across binds: watchers,
 * which is detached at the start of each bind, and defaultColors, which holds the holder's
 * original text colors.
 */
package com.elrilin.websoja.myprofile.register.farmer.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.CultureInfo
import com.elrilin.websoja.myprofile.register.farmer.holders.RegisterFarmCultureFormViewHolder
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

class MyProfileRegisterFarmerNewStep4CulturesAdapter(val context: BaseActivity,
                                                     val data: List<CultureInfo>, val listener :Listener
) : RecyclerView.Adapter<RegisterFarmCultureFormViewHolder>() {

    /**
     * Listeners now attached to each holder's value field; without removing them on rebind, a
     * reused row would also report to its earlier position.
     */
    private val watchers = HashMap<RegisterFarmCultureFormViewHolder, List<TextWatcher>>()
    /**
     * First-seen text colors per holder, taken before any red is set, so a reused row can return
     * to its normal color.
     */
    private val defaultColors = HashMap<RegisterFarmCultureFormViewHolder, ColorStateList>()



    interface  Listener{
        fun cultureValueChange(value: String,position: Int)
        fun cultureTextChange(id: String,text: String,position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegisterFarmCultureFormViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_register_farmer_culture_form, parent, false)
        return RegisterFarmCultureFormViewHolder(
            layoutInflater
        )
    }

    override fun onBindViewHolder(holder: RegisterFarmCultureFormViewHolder, position: Int) {
        watchers.remove(holder)?.forEach { holder.value?.removeTextChangedListener(it) }
        val valueWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Blank or cleared text sends no callback.
                if (s.isNotBlank()) {

                    listener.cultureValueChange(s.toString(), position)
                }
            }
            override fun afterTextChanged(s: Editable) {
            }
        }
        holder.value?.addTextChangedListener(valueWatcher)

        // The reversed listener applies the mask from the right end, so dots split the digits into
        // groups of three counted from the end.
        ReversedMaskTextChangedListener(
            "[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]",
            holder.value,
            object: MaskedTextChangedListener.ValueListener{
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                }
            }

        ).apply {

            holder.value?.addTextChangedListener(this)
            // Both are stored so the next bind of this holder detaches them first.
            watchers[holder] = listOf(valueWatcher, this)

        }

        val defaultColor = defaultColors.getOrPut(holder) { holder.edtTextCultura.textColors }
        holder.edtTextCultura.setText(data[position].name)

        // The !! throws if an entry's required is null.
        if (data[position].required!!) {
            holder.edtTextCultura.setTextColor(Color.parseColor("#ff0000"))
        } else {
            holder.edtTextCultura.setTextColor(defaultColor)
        }

    }

    override fun getItemCount(): Int {
    return data.size
 }


}
