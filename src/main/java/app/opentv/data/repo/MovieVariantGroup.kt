/*
 * Groups quality variants of one title, whose primary is the top-ranked variant.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie

data class MovieVariantGroup(
    val primary: Movie,
    val variants: List<MovieVariant>,
) {
    val hasMultipleQualities get() = variants.size > 1
}
