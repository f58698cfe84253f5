/*
 * Mask value listener with an empty callback, so the mask fill state and extracted value are
 * discarded.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import com.redmadrobot.inputmask.MaskedTextChangedListener

class AddUBSMaskListener : MaskedTextChangedListener.ValueListener {
  override fun onTextChanged(
    maskFilled: Boolean,
    extractedValue: String
  ) {
    /* no impl */
  }
}
