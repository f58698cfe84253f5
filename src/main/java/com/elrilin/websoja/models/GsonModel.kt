/*
 * Gives subclasses a gson() method that serializes the object's runtime fields to JSON.
 */
package com.elrilin.websoja.models

import com.google.gson.Gson

open class GsonModel {
    fun gson(): String {
        return Gson().toJson(this)
    }
}
