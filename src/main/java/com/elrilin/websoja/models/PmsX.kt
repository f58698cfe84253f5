/*
 * Maps a JSON object with id and name keys through Gson field annotations.
 */
package com.elrilin.websoja.models

import com.google.gson.annotations.SerializedName

data class PmsX(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
