package app.opentv.data.parser

/** Splits a name into a grouping key and a quality badge: "News FHD", "News HD", "News" are "news" ranked 3, 2, 0. */
object ChannelNameNormalizer {
    data class Normalized(val groupKey: String, val qualityLabel: String, val qualityRank: Int)

    private class Quality(val label: String, val rank: Int, val tokens: Set<String>)

    private val QUALITIES = listOf(
        Quality("4K", 4, setOf("4k", "uhd", "2160p")),
        Quality("FHD", 3, setOf("fhd", "fullhd", "1080p")),
        Quality("HD", 2, setOf("hd", "720p")),
        Quality("SD", 1, setOf("sd", "480p", "576p")),
    )
    private val SEPARATORS = Regex("[^\\p{L}\\p{N}]+")

    fun normalize(name: String): Normalized {
        val words = name.lowercase().split(SEPARATORS).filter { it.isNotEmpty() }
        val quality = QUALITIES.firstOrNull { q -> words.any { it in q.tokens } }
        val key = words.filter { w -> QUALITIES.none { w in it.tokens } }.joinToString(" ")
        return Normalized(key, quality?.label ?: "", quality?.rank ?: 0)
    }
}
