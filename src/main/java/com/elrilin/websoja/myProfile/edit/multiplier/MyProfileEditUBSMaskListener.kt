/*
 * Receives each masked-text change; the body reads the extracted value's length and stores
 * nothing.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import com.redmadrobot.inputmask.MaskedTextChangedListener

class MyProfileEditUBSMaskListener : MaskedTextChangedListener.ValueListener {
  override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
    extractedValue.length
  }
}
