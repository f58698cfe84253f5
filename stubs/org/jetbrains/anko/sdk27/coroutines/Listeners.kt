// Replacement for anko's sdk27 listener helpers (onClick, onFocusChange), written from their
// callers in this project: plain lambdas run on the main thread by the view's own listener.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

fun View.onFocusChange(handler: (v: View, hasFocus: Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus -> handler(v, hasFocus) }
}
