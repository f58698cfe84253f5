/*
 * Supplies a mask value listener whose callback ignores every change it receives.
 */
package com.elrilin.websoja.myprofile.register.reseller

import com.redmadrobot.inputmask.MaskedTextChangedListener

internal class CepMaskListener : MaskedTextChangedListener.ValueListener {
	override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
	}
}
