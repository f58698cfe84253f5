// Replacement for anko's small helpers (startActivity<T>(), View.find<T>(), TextView.textColor),
// written from their callers in this project.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

/** Starts the activity T with an empty Intent. */
inline fun <reified T : android.app.Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/** The child view with this id; throws when there is none. */
fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
