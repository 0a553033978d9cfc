package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A show; its episodes are fetched from the provider when its page opens. */
@Entity(tableName = "series")
data class Series(
    @PrimaryKey val id: Long,
    val sourceId: Long,
    val seriesId: String,
    val name: String,
    val categoryId: String?,
    val logoUrl: String? = null,
    val year: Int? = null,
    val rating: Double? = null,
    val genre: String? = null,
    val castActors: String? = null,
    val plot: String? = null,
    val imdbId: String? = null,
    val isFavourite: Boolean = false,
)
