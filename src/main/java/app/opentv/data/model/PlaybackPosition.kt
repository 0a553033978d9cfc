package app.opentv.data.model

import androidx.room.Entity

/** Where a profile stopped watching the stream saved under [key]. */
@Entity(tableName = "playback_positions", primaryKeys = ["profileId", "key"])
data class PlaybackPosition(
    val profileId: Long,
    val key: String,
    val title: String,
    val streamUrl: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long = System.currentTimeMillis(),
)
