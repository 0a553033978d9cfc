package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

enum class SourceKind { XTREAM, M3U, STALKER }

/** A provider: [url] is the Xtream server, M3U playlist or Stalker portal; [epgUrl] a guide the user gave. */
@Serializable
@Entity(tableName = "sources")
data class Source(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val kind: SourceKind,
    val url: String,
    val username: String? = null,
    val password: String? = null,
    val macAddress: String? = null,
    val userAgent: String? = null,
    val epgUrl: String? = null,
    val isActive: Boolean = true,
    val createdAt: Long = System.currentTimeMillis(),
    val lastCatalogSync: Long = 0,
)
