package app.opentv.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user-scheduled reminder for a single programme.
 */
@Entity(tableName = "programme_reminders")
data class Reminder(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val channelId: Long,
    val channelName: String,
    val logoUrl: String? = null,
    val title: String,
    /** Programme start, UTC ms epoch. */
    @ColumnInfo(name = "startMillis") val startUtcMillis: Long,
    val endUtcMillis: Long,
    /** Tune the player to the channel when the reminder fires. */
    val autoTune: Boolean = false,
    val createdAtMillis: Long = 0,
    @ColumnInfo(name = "notified") val fired: Boolean = false,
)
