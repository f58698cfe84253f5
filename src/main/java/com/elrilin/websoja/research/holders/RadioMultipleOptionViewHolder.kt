/*
 * Builds one checkbox per answer string in a question row and forwards every tick or untick to
 * listener, tagged with questionPosition and the option's index.
 */
package com.elrilin.websoja.research.holders

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class RadioMultipleOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onSelected(position: Int, option: Int, isChecked: Boolean)
    }

    /**
     * This is read when a box changes, not when add() runs, so each report carries the value set
     * at the moment of the toggle.
     */
    var questionPosition: Int = 0

    var question = itemView.findViewById<TextView>(R.id.questionTextView)
    var group: LinearLayout = itemView.findViewById(R.id.check_group)
    /**
     * This must be assigned before any box changes, because an unset lateinit throws on the first
     * toggle.
     */
    lateinit var listener: Listener

    fun add(context: Context, list: List<String>) {

        for (i in 0..list.size - 1) {
            val another = CheckBox(context)
            another.id = View.generateViewId()
            another.text = list.get(i)
            // This is the string's index in list: for ["A", "B"], ticking "B" in a row with
            // questionPosition 3 calls onSelected(3, 1, true).
            val option = i
            another.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    listener.onSelected(questionPosition, option, isChecked)
                }
            })
            group.addView(another)
        }
    }
}
