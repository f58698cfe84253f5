// Replacement for anko's dialog helpers (alert, yesButton, noButton), written from their callers
// in this project: alert(message, title) { ... } returns the builder; callers call show() or build().
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder {
    val builder = AlertBuilder(this)
    builder.setMessage(message)
    if (title != null) builder.title = title
    init?.invoke(builder)
    return builder
}

fun AlertBuilder.yesButton(handler: (dialog: DialogInterface) -> Unit) = positiveButton(android.R.string.yes, handler)

fun AlertBuilder.noButton(handler: (dialog: DialogInterface) -> Unit) = negativeButton(android.R.string.no, handler)
