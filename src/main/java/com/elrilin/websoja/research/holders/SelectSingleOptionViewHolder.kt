/*
 * Binds a list of option strings to the row's Spinner through an ArrayAdapter and registers the
 * holder itself as the spinner's selection callback.
 */
package com.elrilin.websoja.research.holders

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R

class SelectSingleOptionViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView), AdapterView.OnItemSelectedListener {

    var question = itemView.findViewById<TextView>(R.id.questionTextView)
    var spinner: Spinner? = itemView.findViewById(R.id.spinner)

    fun populate(context: Context, list: List<String>) {
        // This assumes the layout contains R.id.spinner, because the !! throws if findViewById
        // returned null.
        spinner!!.onItemSelectedListener = this

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, list)
        // The closed spinner uses simple_spinner_item and the open dropdown uses
        // simple_spinner_dropdown_item. Each populate() call replaces the previous adapter.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner!!.adapter = adapter
    }

    override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {

    }

    override fun onNothingSelected(arg0: AdapterView<*>) {

    }
}
