package app.opentv.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A single playable TV channel from the provider.
 *
 * Fields mirror the provider's live stream data plus a local user-state
 * layer (favourite / hidden / sort order / rename).
 * [streamUrl] is the playback URL.
 */
@Entity(
    tableName = "channels",
    foreignKeys = [
        ForeignKey(
            entity = Source::class,
            parentColumns = ["id"],
            childColumns = ["sourceId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("sourceId"), Index("epgChannelId")],
)
/**
 * Deleting a Source cascades to its channels. Leave id at 0 on insert so Room assigns one.
 * The Kotlin default copies name into displayName, but rows filled from the column default get an
 * empty string, as do groupKey and qualityLabel, so displayName can be blank. epgCandidates is
 * empty when none of the three EPG ids is set, and keeps duplicates when two of them are equal.
 */
data class Channel(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sourceId: Long,
    val streamId: String,          // provider-side id
    val name: String,
    /** The name rendered in the channel list; defaults to [name]. */
    @ColumnInfo(defaultValue = "")
    val displayName: String = name,
    /**
     * Grouping key under which quality variants of the same broadcast
     * (e.g. `"BBC One FHD"`, `"BBC One HD"`, `"BBC One"`) collapse into one group.
     */
    @ColumnInfo(defaultValue = "")
    val groupKey: String = "",
    /** Quality rank of this variant (higher = higher resolution). */
    @ColumnInfo(defaultValue = "0")
    val qualityRank: Int = 0,
    /** Short quality badge ("4K", "FHD", …); empty if none. */
    @ColumnInfo(defaultValue = "")
    val qualityLabel: String = "",
    val categoryId: String?,
    val logoUrl: String?,
    val epgChannelId: String?,     // XMLTV id used to match EPG programme rows
    /** Fuzzy EPG match, used after [epgChannelId]. */
    @ColumnInfo(defaultValue = "NULL")
    val matchedEpgId: String? = null,
    /** User-set per-channel EPG override. */
    @ColumnInfo(defaultValue = "NULL")
    val epgOverrideId: String? = null,
    @ColumnInfo(defaultValue = "0")
    val tvArchive: Boolean = false, // provider advertises catch-up
    @ColumnInfo(defaultValue = "0")
    val tvArchiveDays: Int = 0,     // catch-up window in days from the provider
    val number: Int?,
    val streamUrl: String,
    val cmd: String? = null,        // ministra portal stream command, if any
    val favourite: Boolean = false,
    val hidden: Boolean = false,
    val sortIndex: Int = 0,        // user-defined ordering
    val customName: String? = null, // user rename
    /** Timestamp in milliseconds; 0 when unknown. */
    @ColumnInfo(defaultValue = "0")
    val lastSeenMillis: Long = 0,
) {
    /**
     * Ordered best-first list of EPG ids to try for this channel: the user's
     * override, then the provider's id, then the fuzzy match.
     */
    val epgCandidates: List<String>
        get() = listOfNotNull(epgOverrideId, epgChannelId, matchedEpgId)
}
