/*
 * Copies its Boolean argument into a shared BooleanRef, so the caller can read the flag after the
 * callback runs.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import kotlin.jvm.internal.Ref

class MyProfileEditUBSSaveLambda(private val isOtherFieldBlank: Ref.BooleanRef) : (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
    isOtherFieldBlank.element = p1
  }
}
