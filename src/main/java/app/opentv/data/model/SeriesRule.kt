package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Records every programme on [channelId] whose normalized title is [titleKey]. */
@Entity(tableName = "series_rules")
data class SeriesRule(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val channelId: Long,
    val titleKey: String,
    val title: String,
    val enabled: Boolean = true,
)
