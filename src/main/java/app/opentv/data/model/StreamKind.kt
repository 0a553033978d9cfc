package app.opentv.data.model

/** What a [Category] groups: live channels, movies or series. */
enum class StreamKind { LIVE, MOVIE, SERIES }
