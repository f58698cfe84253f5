/*
 * Handles a failed zip-code lookup: hides the progress bar, marks the code as not valid on the
 * activity and shows an alert.
 */
package com.elrilin.websoja.myprofile.edit.multiplier

import android.view.View
import android.widget.ProgressBar
import com.android.volley.Response
import com.android.volley.VolleyError
import com.elrilin.websoja.R

class MyProfileEditUBSZipCodeErrorListener(private val watcher: MyProfileEditUBSZipCodeTextWatcher) : Response.ErrorListener {
  override fun onErrorResponse(error: VolleyError?) {
    val progressBar = watcher.activity.findViewById(R.id.progressBar) as ProgressBar
    progressBar.visibility = View.GONE
    watcher.activity.fetchedAValidCep = false
    // Uses error.toString() when there is no message, so a null error still shows the text null.
    watcher.activity.alert(error?.message ?: error.toString())
  }
}
