/*
 * Deduplicates channels by quality and groups movies by normalized title and year into ranked
 * variants.
 */
package app.opentv.data.repo

import app.opentv.data.model.Channel
import app.opentv.data.model.Movie
import app.opentv.data.parser.ChannelNameNormalizer

private val VOD_YEAR = Regex("\\b(19|20)\\d{2}\\b")

fun distinctByQuality(channels: List<Channel>): List<Channel> {
    val seen = HashSet<String>()
    // Keeps the first channel for each rank and case-insensitive label pair.
    return channels.filter { seen.add("${it.qualityRank}|${it.qualityLabel.lowercase()}") }
}

fun collapseMovieVariants(movies: List<Movie>): List<MovieVariantGroup> {
    val groups = LinkedHashMap<String, MutableList<MovieVariant>>()
    for (movie in movies) {
        val embeddedYear = VOD_YEAR.find(movie.name)?.value?.toIntOrNull()
        // Years are stripped before normalizing, so they enter the key only once.
        val normalized = ChannelNameNormalizer.normalize(movie.name.replace(VOD_YEAR, " "))
        // A catalog year beats one found in the name, and no year leaves an empty suffix.
        val key = "${normalized.groupKey}|${movie.year ?: embeddedYear ?: ""}"
        groups.getOrPut(key) { mutableListOf() }
            .add(MovieVariant(movie, normalized.qualityLabel, normalized.qualityRank))
    }
    return groups.values.map { variants ->
        val sorted = variants.sortedWith(
            compareByDescending<MovieVariant> { it.qualityRank }.thenBy { it.movie.name },
        )
        // Highest rank comes first, ties go by name, and the first becomes primary.
        MovieVariantGroup(sorted.first().movie, sorted)
    }
}
