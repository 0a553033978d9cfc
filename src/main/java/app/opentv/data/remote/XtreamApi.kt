package app.opentv.data.remote

import app.opentv.data.model.Source
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** An Xtream Codes provider: its player API, stream URLs and guide. */
class XtreamApi {

    /** The provider's timeshift URL for [durationMin] minutes of a channel from [startUtcMillis]. */
    fun catchupUrl(source: Source, streamId: String, startUtcMillis: Long, durationMin: Int): String {
        val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(startUtcMillis))
        return "${base(source)}/timeshift/${source.username}/${source.password}/$durationMin/$start/$streamId.ts"
    }

    private fun base(source: Source) = source.url.trimEnd('/')
}
