package app.opentv.data.repo

import app.opentv.data.db.AppDatabase
import app.opentv.data.model.EpgFeed

/** The guide: loading the enabled XMLTV feeds into programmes, and removing a feed. */
class EpgUpdater(private val db: AppDatabase) {

    /** Removes a feed with its programmes and channel aliases. */
    suspend fun removeFeed(feed: EpgFeed) {
        db.programmeDao().deleteForFeed(feed.id)
        db.epgChannelAliasDao().deleteForFeed(feed.id)
        db.epgFeedDao().delete(feed.id)
    }
}
