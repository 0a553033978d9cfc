package app.opentv.data.repo

/** One genre shelf: the genre name plus its items. */
data class GenreGroup<T>(val genre: String, val items: List<T>)
