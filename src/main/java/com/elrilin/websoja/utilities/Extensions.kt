/*
 * Adds extension helpers for checking strings and EditText input, formatting prices, capping input
 * length and hiding the soft keyboard. Each helper works alone and shares no state.
 */
package com.elrilin.websoja.utilities

import android.content.Context
import android.text.InputFilter
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import java.text.NumberFormat

fun String.isValidEmail(): Boolean {
    return this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.isAValidNumber() :Boolean{
    var isAnumber :Boolean = false
    try {
         this.toDouble()
        isAnumber = true
    }catch (e: NumberFormatException){
        isAnumber = false
    }
    return isAnumber
}

// true when the text has at least one non-space character
fun String.hasNonSpaceText() :Boolean{
    return this.replace(" ","").length > 0
}

/**
 * Only plain spaces are removed, so a string of tabs or newlines is not counted as blank here.
 */
fun String.isBlank() :Boolean{
    return this.replace(" ","").length == 0
}

fun EditText.hasNonSpaceText() :Boolean{
    return this.text.toString().hasNonSpaceText()
}

/**
 * The currency symbol and separators come from the device's default locale.
 */
fun Double.doubleToPrice() :String = NumberFormat.getCurrencyInstance().format(this)


/**
 * The new array replaces every filter already set on the field.
 */
fun EditText.limitLength(maxLength: Int) {
    this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
}

fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // If the service cannot be cast to InputMethodManager, the cast gives null and nothing
    // happens.
    inputMethodManager?.hideSoftInputFromWindow(applicationWindowToken, 0)
}

fun View.hideKeyboard(view: View) {
    view.hideKeyboard()
}
