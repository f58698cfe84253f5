/*
 * Nine non-null doubles giving maximum, average and minimum at state, micro-region and country
 * level.
 */
package com.elrilin.websoja.models

data class ShowTable(
    val maxState: Double,
    val maxMicroRegion: Double,
    val maxCountry: Double,
    val avgState: Double,
    val avgMicroRegion: Double,
    val avgCountry: Double,
    val minState: Double,
    val minMicroRegion: Double,
    val minCountry: Double
)
