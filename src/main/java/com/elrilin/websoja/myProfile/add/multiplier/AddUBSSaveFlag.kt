/*
 * Function object that copies each Boolean it receives into the shared Ref.BooleanRef, so the
 * holder of that ref can read the latest value afterwards.
 */
package com.elrilin.websoja.myprofile.add.multiplier

import kotlin.jvm.internal.Ref

internal class AddUBSSaveFlag(
  private val isOtherFieldBlank: Ref.BooleanRef
) : (Boolean) -> Unit {
  override fun invoke(fetched: Boolean) {
    isOtherFieldBlank.element = fetched
  }
}
