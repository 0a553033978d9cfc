package app.opentv.data.model

/**
 * A user-scheduled reminder for a single programme.
 */
data class Reminder(
    val id: Long = 0,
    val channelId: Long,
    val channelName: String,
    val logoUrl: String? = null,
    val title: String,
    /** Programme start, UTC ms epoch. */
    val startUtcMillis: Long,
    val endUtcMillis: Long,
    /** Tune the player to the channel when the reminder fires. */
    val autoTune: Boolean = false,
    val createdAtMillis: Long = 0,
    val fired: Boolean = false,
)
