package app.opentv.data.parser

import android.util.Xml
import app.opentv.data.model.EpgChannelAlias
import app.opentv.data.model.Programme
import org.xmlpull.v1.XmlPullParser
import java.io.BufferedInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPInputStream

/** Reads an XMLTV guide, plain or gzipped: its programmes and each channel's display name. */
object XmltvParser {
    class Guide(val programmes: List<Programme>, val aliases: List<EpgChannelAlias>)

    fun parse(input: InputStream, feedId: Long): Guide {
        val buffered = BufferedInputStream(input).apply { mark(2) }
        val gzipped = buffered.read() == 0x1f && buffered.read() == 0x8b
        buffered.reset()
        val parser = Xml.newPullParser()
        parser.setInput(if (gzipped) GZIPInputStream(buffered) else buffered, null)
        val programmes = mutableListOf<Programme>()
        val aliases = LinkedHashMap<String, EpgChannelAlias>()
        var channelId: String? = null
        var programme: Programme? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "programme") {
                programme?.let { programmes += it }
                programme = null
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "channel" -> channelId = parser.getAttributeValue(null, "id")
                "display-name" -> channelId?.let { id ->
                    val name = parser.nextText().trim()
                    // One alias per channel id: its first display name.
                    aliases.getOrPut(id) { EpgChannelAlias(feedId, id, name, ChannelNameNormalizer.normalize(name).groupKey) }
                }
                "programme" -> {
                    channelId = null
                    programme = Programme(
                        parser.getAttributeValue(null, "channel") ?: "", time(parser.getAttributeValue(null, "start")),
                        time(parser.getAttributeValue(null, "stop")), feedId, "",
                    )
                }
                "title" -> programme = programme?.let { if (it.title.isEmpty()) it.copy(title = parser.nextText().trim()) else it }
                "desc" -> programme = programme?.copy(description = parser.nextText().trim())
            }
        }
        return Guide(programmes, aliases.values.toList())
    }

    /** XMLTV times: "20240101123000 +0100", or without the offset for UTC. */
    private fun time(value: String?): Long {
        val text = value?.trim() ?: return 0
        val format = if (text.length > 14) "yyyyMMddHHmmss Z" else "yyyyMMddHHmmss"
        return SimpleDateFormat(format, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)?.time ?: 0
    }
}
