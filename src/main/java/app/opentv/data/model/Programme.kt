package app.opentv.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/** One guide listing, stored under the XMLTV channel id and the EPG feed ([sourceId]) it came from. */
@Entity(
    tableName = "programmes",
    primaryKeys = ["sourceId", "channelId", "start"],
    indices = [Index("channelId"), Index("stop")],
)
data class Programme(
    @ColumnInfo(name = "channelId") val epgChannelId: String,
    @ColumnInfo(name = "start") val startUtcMillis: Long,
    val stop: Long,
    val sourceId: Long,
    val title: String,
    val description: String? = null,
) {
    val durationMillis: Long get() = stop - startUtcMillis
}
