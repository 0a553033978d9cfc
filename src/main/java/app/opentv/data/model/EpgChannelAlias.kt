package app.opentv.data.model

import androidx.room.Entity
import androidx.room.Index

/**
 * Alias of an XMLTV channel id under a display name, kept per feed, so a
 * channel can be joined to its programmes by name when its ids don't match.
 */
@Entity(
    tableName = "epg_channel_aliases",
    primaryKeys = ["feedId", "epgId"],
    indices = [Index("feedId")],
)
/**
 * The key is feedId plus epgId, so a feed holds one row per XMLTV id, while displayName and
 * normalizedKey may repeat.
 */
data class EpgChannelAlias(
    val feedId: Long,
    /** The XMLTV channel id this row's programmes are stored under. */
    val epgId: String,
    /** The feed's display name for it — the alias key. */
    val displayName: String,
    /** Normalized [displayName], for the exact alias join. */
    val normalizedKey: String,
)
