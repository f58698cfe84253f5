// Replacement for redmadrobot inputmask's ReversedMaskTextChangedListener, written from its callers
// in this project: the same mask filled from the right, as for amounts ("[000]{.}[000]" turns
// 1234 into "1.234").
package com.redmadrobot.inputmask

import android.widget.EditText

class ReversedMaskTextChangedListener(
    format: String,
    field: EditText?,
    valueListener: ValueListener?
) : MaskedTextChangedListener(format, field, valueListener) {
    override val reversed = true
}
