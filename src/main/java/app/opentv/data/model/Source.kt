package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** How a provider is reached. */
enum class SourceKind { XTREAM, M3U, STALKER }

/**
 * An IPTV provider the user added. [url] is the Xtream server, the M3U playlist or the Stalker
 * portal; [epgUrl] is the guide the provider gives (or the user typed for a playlist).
 */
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
