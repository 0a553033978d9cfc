package app.opentv.data.repo

import androidx.room.withTransaction
import app.opentv.data.db.AppDatabase
import app.opentv.data.model.EpgFeed
import app.opentv.data.parser.ChannelNameNormalizer
import app.opentv.data.parser.XmltvParser
import app.opentv.data.remote.Http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The guide: loading the enabled XMLTV feeds into programmes, and removing a feed. */
class EpgUpdater(private val db: AppDatabase) {

    /** Loads every enabled feed (one that fails keeps what it had), matches channels by name, drops ended listings. */
    suspend fun update(nowUtcMillis: Long = System.currentTimeMillis()) = withContext(Dispatchers.IO) {
        val programmeDao = db.programmeDao()
        val aliasDao = db.epgChannelAliasDao()
        for (feed in db.epgFeedDao().enabled()) {
            runCatching {
                val connection = Http.open(feed.url)
                val guide = try {
                    connection.inputStream.use { XmltvParser.parse(it, feed.id) }
                } finally {
                    connection.disconnect()
                }
                db.withTransaction {
                    programmeDao.deleteForFeed(feed.id)
                    programmeDao.upsertAll(guide.programmes.filter { it.stop >= nowUtcMillis })
                    aliasDao.deleteForFeed(feed.id)
                    aliasDao.upsertAll(guide.aliases)
                }
            }
        }
        matchChannels()
        programmeDao.deleteEndedBefore(nowUtcMillis)
    }

    /** Sets matchedEpgId where a channel's own id has no programmes but its name has an alias. */
    private suspend fun matchChannels() {
        val withProgrammes = db.programmeDao().channelIdsWithProgrammes().toSet()
        val byName = db.epgChannelAliasDao().all().filter { it.epgId in withProgrammes }.associate { it.normalizedKey to it.epgId }
        val channelDao = db.channelDao()
        for (channel in channelDao.all()) {
            val match = if (channel.epgChannelId in withProgrammes) null else byName[ChannelNameNormalizer.normalize(channel.name).groupKey]
            if (match != channel.matchedEpgId) channelDao.setMatchedEpgId(channel.id, match)
        }
    }

    /** Removes a feed with its programmes and channel aliases. */
    suspend fun removeFeed(feed: EpgFeed) = db.withTransaction {
        db.programmeDao().deleteForFeed(feed.id)
        db.epgChannelAliasDao().deleteForFeed(feed.id)
        db.epgFeedDao().delete(feed.id)
    }
}
