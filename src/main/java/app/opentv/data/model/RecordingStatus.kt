package app.opentv.data.model

/**
 * durationMillis ignores status and reads only the timestamps.
 */
enum class RecordingStatus {
    /** Recording scheduled, hasn't started yet. */
    SCHEDULED,

    /** Recording is in progress. */
    RECORDING,

    /** Recording finished. */
    COMPLETED,

    /** Recording failed. */
    FAILED,
}
