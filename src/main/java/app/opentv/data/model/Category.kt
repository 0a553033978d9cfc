package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A grouping of channels (live category, movie genre, or series genre)
 * from the provider. [kind] tells which of these it is.
 */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey val id: String,
    val sourceId: Long,
    val name: String,
    val kind: StreamKind,
    val sortIndex: Int = 0,
)
