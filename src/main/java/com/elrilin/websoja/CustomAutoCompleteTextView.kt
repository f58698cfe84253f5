/*
 * Provides a dropdown text field for choosing a State or City from a supplied list and keeping its
 * text tied to the last choice. setStates or setCity clears the text, installs an adapter and a
 * click listener, and preselects the entry whose name equals the given value. It enables the field
 * only for a non-empty list. Clicks and preselection both set the shared selected and changed
 * fields, which the focus listener reads to put the chosen name back when focus leaves, then
 * clears changed.
 */
package com.elrilin.websoja

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import com.elrilin.websoja.models.City
import com.elrilin.websoja.models.State
import com.elrilin.websoja.utilities.hideKeyboard

import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class CustomAutoCompleteTextView : AutoCompleteTextView {

    /**
     * Holds either a City or a State; the focus listener tells them apart by safe casts.
     */
    private var selected: Any? = null
    /**
     * True after a selection until the next focus loss restores the text; while false, leaving the
     * field keeps whatever was typed.
     */
    private var changed = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int, styleRes: Int) : super(context, attributeSet, style, styleRes) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int, styleRes: Int, theme: Resources.Theme?) : super(context, attributeSet, style, styleRes, theme) {
        init()
    }

    private fun init() {
        // On losing focus, restore the text of the last selected item
        onFocusChange { _, hasFocus ->
            if (!hasFocus && changed) {
                (selected as? City)?.let {
                    setText(it.name)
                }

                (selected as? State)?.let {
                    setText(it.name)
                }

                changed = false
            }
        }

        // Starts disabled so nothing can be typed before setStates or setCity supplies entries.
        isEnabled = false
    }

    fun setStates(actualValue: String?, states: List<State>?, onSelectState: (State?) -> Unit) {
        setText(null)
        states?.let {
            val adapter = ArrayAdapter<State>(context, android.R.layout.simple_dropdown_item_1line, it)
            setAdapter(adapter)
            // The clicked item goes to the caller before it is stored in selected; the caller gets
            // null if the adapter item is not a State.
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                changed = true
                val item = parent?.adapter?.getItem(position)
                onSelectState(item as? State)
                view?.apply {
                    hideKeyboard(this@apply)
                }

                selected = parent?.adapter?.getItem(position)
            }

            // Every matching name is applied in turn, so with two states named "X" the callback
            // fires twice and the last one stays selected.
            for (state in states) {
                if (state.name == actualValue) {
                    this.setText(state.name)
                    onSelectState(state)

                    changed = true
                    selected = state
                }
            }
        }
        // A null list and an empty list both leave the field disabled, with the text already
        // cleared by setText(null) above.
        isEnabled = states != null && states.isNotEmpty()
    }

    fun setCity(actualValue: String?, cities: List<City>?, onSelectCity: (City?) -> Unit) {
        setText(null)
        cities?.let {
            val adapter = ArrayAdapter<City>(context, android.R.layout.simple_dropdown_item_1line, it)
            setAdapter(adapter)
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                changed = true
                val item = parent?.adapter?.getItem(position)
                onSelectCity(item as? City)
                view?.apply {
                    hideKeyboard(this@apply)
                }

                selected = parent?.adapter?.getItem(position)
            }

            // A value with no matching name leaves the text empty, and no callback fires.
            for (city in cities) {
                if (city.name == actualValue) {
                    this.setText(city.name)
                    onSelectCity(city)

                    changed = true
                    selected = city
                }
            }
        }
        isEnabled = cities != null && cities.isNotEmpty()
    }
}
