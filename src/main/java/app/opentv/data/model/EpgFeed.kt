package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An XMLTV guide: a provider's ([sourceId] set) or one the user added (null). */
@Entity(tableName = "epg_feeds")
data class EpgFeed(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val url: String,
    val sourceId: Long? = null,
    val enabled: Boolean = true,
)
