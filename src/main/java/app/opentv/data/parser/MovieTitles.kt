package app.opentv.data.parser

import app.opentv.data.model.Movie

/** The movie's name with its year, unless the name already carries it. */
fun Movie.getDisplayTitle(): String {
    val title = name.trim()
    return if (year == null || title.contains(year.toString())) title else "$title ($year)"
}
