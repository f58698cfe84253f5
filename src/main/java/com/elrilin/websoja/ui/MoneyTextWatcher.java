/*
 * On each edit, afterTextChanged keeps only the digits, reads them as cents, formats them with the
 * pt-BR currency format, writes the result back into the field and moves the cursor to the end.
 * The formatting flag stops that setText from formatting again in a loop. An edit that leaves no
 * digits is not touched.
 */
package com.elrilin.websoja.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats the digits typed into a field as Brazilian money, read as cents: "1234" shows
 * "R$ 12,34". MaskUtil.unmask gives the cents back.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean formatting;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // setText calls afterTextChanged on this same watcher again; the flag makes that nested
        // call return at once.
        if (formatting) return;
        String digits = MaskUtil.unmask(editable.toString());
        // With no digits nothing is formatted, so clearing the field leaves it empty instead of
        // showing zero.
        if (digits.isEmpty()) return;
        // Typing a 5 after "R$ 12,34" gives the digits "12345", so 12345 / 100 = 123.45 appears as
        // "R$ 123,45".
        String formatted = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"))
                .format(Double.parseDouble(digits) / 100);
        formatting = true;
        editText.setText(formatted);
        editText.setSelection(formatted.length());
        formatting = false;
    }
}
