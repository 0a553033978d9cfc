/*
 * Tests CatalogRepository against the provider stub. M3U and Stalker sources must store the same
 * grouped news variants, a refused login must leave no rows, favourites must persist through
 * re-syncs, and a cancelled caller must stop at the VOD sync. Each test adds sources through the
 * repository and inspects the DAOs directly.
 */
package app.opentv.data.repo

import app.opentv.ProviderStub
import app.opentv.core.ServiceLocator
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogSyncTest {
    private val graph = ServiceLocator.graph
    private val repo = graph.catalogRepository

    @Test
    fun m3uAndStalkerStoreGroupedChannels() = runBlocking {
        val (m3u, m3uResult) = repo.addSource(ProviderStub.m3u(), 1000)
        val (stalker, stalkerResult) = repo.addSource(ProviderStub.stalker(), 1000)
        // Both sources must report success with five channels each.
        assertEquals(listOf(m3uResult, stalkerResult), List(2) { CatalogRepository.SyncResult.Success(5) })
        for (source in listOf(m3u, stalker)) {
            val news = repo.channelDao.all().filter { it.sourceId == source.id && it.groupKey == "news" }
            // Sorting by descending rank gives FHD at 3, HD at 2 and an unlabelled variant at 0
            // for each source.
            assertEquals(listOf("FHD" to 3, "HD" to 2, "" to 0), news.sortedBy { -it.qualityRank }.map { it.qualityLabel to it.qualityRank })
        }
        // Adding the M3U source also stores exactly one guide feed, and that feed points at the
        // xmltv.php address.
        assertTrue(graph.db.epgFeedDao().forSource(m3u.id).single().url.endsWith("/xmltv.php?username=demo&password=secret"))
        val portalChannel = repo.channelDao.all().first { it.sourceId == stalker.id && it.streamId == "101" }
        // The stored cmd for stream 101 must resolve through the Stalker client to a link under
        // the stub's /stalker/101.ts path.
        assertTrue(graph.stalkerClient.createLink(stalker, portalChannel.cmd!!).startsWith("${ProviderStub.base}/stalker/101.ts?"))
    }

    @Test
    fun refusedLoginsStoreNothing() = runBlocking {
        assertTrue(repo.addSource(ProviderStub.stalker(mac = "00:00:00:00:00:00"), 1000).second is CatalogRepository.SyncResult.Failed)
        // Channels and enabled sources add up to zero, so neither was saved.
        assertEquals(0, repo.channelDao.all().size + graph.sourceRepository.enabled().size)
    }

    @Test
    fun favouritesSurviveAResync() = runBlocking {
        val source = ProviderStub.added(vod = true)
        val channel = repo.channelDao.all().first { it.streamId == "202" }
        repo.channelDao.setFavourite(channel.id, true)
        repo.movieDao.setFavourite(repo.movieDao.all().first { it.streamId == "303" }.id, true)
        repo.seriesDao.setFavourite(repo.seriesDao.all().first { it.seriesId == "402" }.id, true)
        // Re-syncing at the later time of 2000 must keep the favourite flags on channel 202, movie
        // 303 and series 402. It must also leave the movie count at four rather than duplicating
        // rows.
        repo.syncLive(source, 2000)
        repo.syncVod(source, 2000)
        assertEquals(listOf("202"), repo.channelDao.all().filter { it.favourite }.map { it.streamId })
        assertEquals(listOf("303"), repo.movieDao.all().filter { it.isFavourite }.map { it.streamId })
        assertEquals(listOf("402"), repo.seriesDao.favouriteSeriesIds())
        assertEquals(4, repo.movieDao.count())
    }

    @Test
    fun aCancelledVodSyncStopsItsCaller() = runBlocking {
        var continued = false
        // cancel() marks the launched job as cancelled before syncVod runs. The test passes only
        // if syncVod ends the coroutine, so continued is never set.
        launch { cancel(); repo.syncVod(ProviderStub.xtream(), 2000); continued = true }.join()
        assertFalse(continued)
    }
}
