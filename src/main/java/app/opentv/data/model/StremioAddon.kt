package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName = "stremio_addons")
data class StremioAddon(
    @PrimaryKey val manifestUrl: String,
    val name: String,
)

/** One stream an addon offers for a title; not stored. */
@Serializable
data class StremioStream(
    val name: String? = null,
    val title: String? = null,
    val url: String? = null,
)
