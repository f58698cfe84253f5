/*
 * Maps the JSON key title to a nullable title.
 */
package com.elrilin.websoja.models

import com.google.gson.annotations.SerializedName

data class Response (
    @SerializedName("title")
    val title: String?=null
)
