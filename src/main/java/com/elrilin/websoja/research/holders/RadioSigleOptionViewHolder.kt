/*
 * Fills the row's RadioGroup with one RadioButton per option string, so the group itself keeps at
 * most one checked; no selection listener is attached here.
 */
package com.elrilin.websoja.research.holders

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class RadioSigleOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var question = itemView.findViewById<TextView>(R.id.questionTextView)
    var radioGroup: RadioGroup = itemView.findViewById(R.id.radioGroup)

    fun add(context: Context, list: List<String>) {
        list.forEachIndexed { _, option ->
            val another = RadioButton(context)
            // A fresh generated id per button keeps ids unique inside the group, which RadioGroup
            // needs to track the checked button.
            another.id = View.generateViewId()
            another.text = option
            radioGroup.addView(another)
        }
    }
}
