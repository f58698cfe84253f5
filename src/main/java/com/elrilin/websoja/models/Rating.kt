/*
 * Holds one user's rating of a variety, with a Long score and date, text for positive and negative
 * points, a summary and a nullable id.
 */
package com.elrilin.websoja.models

data class Rating(  val userId: String,
                    val varietyId: String,
                    val varietyName: String,
                    val value: Long,
                    val positivePoints: String,
                    val negativePoints: String,
                    val date: Long,
                    val summary: String,
                    val id: String?)
