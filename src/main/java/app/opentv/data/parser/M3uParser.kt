package app.opentv.data.parser

/** Reads an extended M3U playlist: `#EXTINF` lines with their attributes, each followed by its URL. */
object M3uParser {
    data class Entry(val name: String, val url: String, val tvgId: String?, val logo: String?, val group: String?)

    data class Playlist(val guideUrl: String?, val entries: List<Entry>)

    private val ATTRIBUTE = Regex("([\\w-]+)=\"([^\"]*)\"")

    fun parse(text: String): Playlist {
        var guideUrl: String? = null
        val entries = mutableListOf<Entry>()
        var info: String? = null
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            when {
                line.startsWith("#EXTM3U") -> guideUrl = attributes(line).let { it["url-tvg"] ?: it["x-tvg-url"] }
                line.startsWith("#EXTINF") -> info = line
                line.isEmpty() || line.startsWith("#") -> Unit
                else -> info?.let {
                    val attrs = attributes(it)
                    // The name follows the comma after the attributes, whose values may hold commas too.
                    val name = it.substring(it.lastIndexOf('"').coerceAtLeast(0)).substringAfter(',').trim()
                    entries += Entry(name.ifEmpty { attrs["tvg-name"] ?: line }, line, attrs["tvg-id"], attrs["tvg-logo"], attrs["group-title"])
                    info = null
                }
            }
        }
        return Playlist(guideUrl?.ifBlank { null }, entries)
    }

    private fun attributes(line: String) = ATTRIBUTE.findAll(line).associate { it.groupValues[1] to it.groupValues[2] }
}
