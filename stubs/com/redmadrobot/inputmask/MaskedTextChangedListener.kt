// Replacement for redmadrobot inputmask's MaskedTextChangedListener, written from its callers in
// this project. A TextWatcher that rewrites the text of the EditText it is added to (callers pass
// that field too) to fit a mask, puts the cursor at the end and reports the value.
// Mask syntax as the callers write it: [0] a required digit, [9] an optional digit, [A]/[a] a
// required/optional letter, [_]/[-] a required/optional letter or digit; {x} a fixed text that is
// part of the extracted value; any other character outside brackets is formatting only.
// Fixed text is written only between or before typed characters, never after the last one.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

open class MaskedTextChangedListener(
    format: String,
    field: EditText?,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String)

        /** The listener calls this one; by default it drops the formatted text. */
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) =
            onTextChanged(maskFilled, extractedValue)
    }

    companion object {
        /** A ValueListener from a lambda taking (maskFilled, extractedValue, formattedValue). */
        fun ValueListener(block: (Boolean, String, String) -> Unit): ValueListener = object : ValueListener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {}
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) =
                block(maskFilled, extractedValue, formattedValue)
        }
    }

    /** A slot ([...] character) or a fixed text ({...} kept in the value, else formatting only). */
    private class Token(val slot: Char?, val text: String = "", val extracted: Boolean = false)

    /** True when the mask fills from the right (see ReversedMaskTextChangedListener). */
    protected open val reversed = false

    private val tokens = parse(format)
    private val capacity = tokens.count { it.slot != null }
    private var previous = ""
    private var editing = false

    private fun parse(format: String): List<Token> {
        val list = mutableListOf<Token>()
        var i = 0
        while (i < format.length) {
            val c = format[i]
            when (c) {
                '[', '{' -> {
                    val end = format.indexOf(if (c == '[') ']' else '}', i)
                    val body = format.substring(i + 1, end)
                    if (c == '[') body.forEach { list.add(Token(it)) } else list.add(Token(null, body, true))
                    i = end + 1
                }
                else -> { list.add(Token(null, c.toString())); i++ }
            }
        }
        return list
    }

    private fun accepts(slot: Char, c: Char) = when (slot) {
        '0', '9' -> c.isDigit()
        'A', 'a' -> c.isLetter()
        else -> c.isLetterOrDigit()
    }

    private fun optional(slot: Char) = slot == '9' || slot == 'a' || slot == '-'

    private fun raw(text: String) = text.filter { it.isLetterOrDigit() }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (!editing) previous = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val text = s.toString()
        var chars = raw(text)
        // Deleting only fixed text (e.g. the " %" after the digits) deletes the character before it.
        if (text.length < previous.length && chars == raw(previous)) {
            val cut = previous.commonPrefixWith(text).length
            val lastBefore = raw(previous.substring(0, cut)).length
            if (lastBefore > 0) chars = chars.removeRange(lastBefore - 1, lastBefore)
        }
        chars = chars.take(capacity)

        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var filled = true
        var next = 0
        val order = if (reversed) tokens.asReversed() else tokens
        val input = if (reversed) chars.reversed() else chars
        for (token in order) {
            val slot = token.slot
            if (slot == null) {
                if (next < input.length) {
                    val fixed = if (reversed) token.text.reversed() else token.text
                    formatted.append(fixed)
                    if (token.extracted) extracted.append(fixed)
                }
                continue
            }
            while (next < input.length && !accepts(slot, input[next])) next++
            if (next < input.length) {
                formatted.append(input[next])
                extracted.append(input[next])
                next++
            } else if (!optional(slot)) {
                filled = false
            }
        }
        val formattedText = if (reversed) formatted.reverse().toString() else formatted.toString()
        val extractedText = if (reversed) extracted.reverse().toString() else extracted.toString()

        if (formattedText != text) {
            editing = true
            s.replace(0, s.length, formattedText)
            editing = false
        }
        Selection.setSelection(s, s.length)
        previous = s.toString()
        valueListener?.onTextChanged(filled, extractedText, formattedText)
    }
}
