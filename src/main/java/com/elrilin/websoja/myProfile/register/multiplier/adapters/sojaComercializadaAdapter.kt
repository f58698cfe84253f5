/*
 * Shows one row per label in data, each with a numeric field prefilled from the matching History
 * quantity and grouped in threes by a reversed dot mask. onCreateViewHolder inflates the row, and
 * onBindViewHolder fills it, swaps its text listeners and sends edits to
 * Listener.setSojaComercializada. The watchers map links listeners to holders so a rebind can
 * detach them.
 */
package com.elrilin.websoja.myprofile.register.multiplier.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.History
import com.elrilin.websoja.myprofile.register.multiplier.holders.SojaComercializadaHolder
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

class sojaComercializadaAdapter(val context: BaseActivity, val data: List<String>, val listHistory: List<History>, val listener2: Listener) : RecyclerView.Adapter<SojaComercializadaHolder>() {

    /**
     * Holds the watcher and mask listener last attached to each holder's field; an entry is
     * replaced on every bind of that holder.
     */
    private val watchers = HashMap<SojaComercializadaHolder, List<TextWatcher>>()


    override fun onBindViewHolder(holder: SojaComercializadaHolder, position: Int) {
        holder.text.text = data[position]
        // Detaching before setText stops the old listeners from reporting the new value against
        // the previous row's position, and stops listeners piling up on a reused field.
        watchers.remove(holder)?.forEach { holder.editText.removeTextChangedListener(it) }
        // When listHistory is non-empty, it needs an entry with a non-null quantity at every
        // position of data, or binding throws.
        if (listHistory.isNotEmpty()) {
            // A quantity of zero or less clears the field.
            if (listHistory[position].quantity!! > 0)
                holder.editText.setText(context.milhar(listHistory[position].quantity!!))
            else
                holder.editText.setText("")
        } else
            holder.editText.setText("")
        val listener =
            ReversedMaskTextChangedListener("[000]{.}[000]{.}[000]{.}[000]{.}[000]", holder.editText,
                object : MaskedTextChangedListener.ValueListener {
                    override fun onTextChanged(
                        maskFilled: Boolean,
                        extractedValue: String
                    ) {
                    }
                })
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The text passed on may contain the mask's dots, and position is the value
                // captured at this bind.
                listener2.setSojaComercializada(s.toString(), position)
            }
        }
        holder.editText.addTextChangedListener(watcher)
        holder.editText.addTextChangedListener(listener)
        watchers[holder] = listOf(watcher, listener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SojaComercializadaHolder {
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_soja, parent, false)
        return SojaComercializadaHolder(rootView)
    }

    interface Listener {
        fun setSojaComercializada(text: String, position: Int)
    }
}
