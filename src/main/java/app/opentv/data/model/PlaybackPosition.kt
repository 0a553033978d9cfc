package app.opentv.data.model

import androidx.room.Entity
import kotlinx.serialization.Serializable

/** Where a profile stopped watching the stream saved under [key]. */
@Serializable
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
