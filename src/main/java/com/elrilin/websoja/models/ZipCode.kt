/*
 * Holds address fields, where streetAdrress is the only non-nullable one and neighborhood is the
 * only one that can be reassigned.
 */
package com.elrilin.websoja.models

data class ZipCode(
        val zipCode: String?,
        val streetAdrress: String,
        val number: String?,
        val cityName: String?,
        val cityID: String?,
        val stateName: String?,
        val stateUf: String?,
        val stateID: String?,
        var neighborhood: String?,
        val complement: String?
)
