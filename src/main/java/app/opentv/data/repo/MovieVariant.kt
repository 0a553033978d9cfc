/*
 * Pairs a movie with its quality label and numeric rank for sorting.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie

data class MovieVariant(
    val movie: Movie,
    val qualityLabel: String,
    val qualityRank: Int,
)
