package app.opentv.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.opentv.data.model.Category
import app.opentv.data.model.Channel
import app.opentv.data.model.EpgChannelAlias
import app.opentv.data.model.EpgFeed
import app.opentv.data.model.Movie
import app.opentv.data.model.PlaybackPosition
import app.opentv.data.model.Profile
import app.opentv.data.model.Programme
import app.opentv.data.model.Recording
import app.opentv.data.model.Reminder
import app.opentv.data.model.Series
import app.opentv.data.model.SeriesRule
import app.opentv.data.model.Source
import app.opentv.data.model.StremioAddon

@Database(
    entities = [
        Source::class, Channel::class, Category::class, Movie::class, Series::class, Programme::class,
        EpgFeed::class, EpgChannelAlias::class, PlaybackPosition::class, Profile::class, Recording::class,
        Reminder::class, SeriesRule::class, StremioAddon::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun sourceDao(): SourceDao
    abstract fun channelDao(): ChannelDao
    abstract fun categoryDao(): CategoryDao
    abstract fun movieDao(): MovieDao
    abstract fun seriesDao(): SeriesDao
    abstract fun programmeDao(): ProgrammeDao
    abstract fun epgFeedDao(): EpgFeedDao
    abstract fun epgChannelAliasDao(): EpgChannelAliasDao
    abstract fun playbackPositionDao(): PlaybackPositionDao
    abstract fun profileDao(): ProfileDao
    abstract fun recordingDao(): RecordingDao
    abstract fun reminderDao(): ReminderDao
    abstract fun seriesRuleDao(): SeriesRuleDao
    abstract fun stremioAddonDao(): StremioAddonDao
}
