package app.opentv.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An on-demand movie. [id] is derived from source and provider id, so a re-sync keeps it. */
@Entity(tableName = "movies")
data class Movie(
    @PrimaryKey val id: Long,
    val sourceId: Long,
    val streamId: String,
    val name: String,
    val categoryId: String?,
    val streamUrl: String,
    val logoUrl: String? = null,
    val year: Int? = null,
    val rating: Double? = null,
    val genre: String? = null,
    val castActors: String? = null,
    val director: String? = null,
    val plot: String? = null,
    val imdbId: String? = null,
    val addedMillis: Long = 0,
    val isFavourite: Boolean = false,
)
