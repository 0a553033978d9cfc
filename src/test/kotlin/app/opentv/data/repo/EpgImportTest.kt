package app.opentv.data.repo

import app.opentv.ProviderStub
import app.opentv.core.ServiceLocator
import app.opentv.data.parser.XmltvParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.net.URL
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class EpgImportTest {
    private val graph = ServiceLocator.graph

    @Test
    fun updateStoresTheFeedAndMatchesChannelsByName() = runBlocking {
        val source = ProviderStub.xtream().let { it.copy(id = graph.sourceRepository.insert(it)) }
        graph.catalogRepository.syncLive(source, System.currentTimeMillis())
        assertEquals(1, graph.epgUpdater.update())
        val feed = graph.db.epgFeedDao().forSource(source.id).single()
        // Morning News has ended: of the eight listings, seven are kept.
        assertEquals(7, graph.db.programmeDao().countForFeed(feed.id))
        val channels = graph.catalogRepository.channelDao.all().associateBy { it.streamId }
        assertEquals("sport.tv", channels.getValue("201").matchedEpgId)
        assertNull(channels.getValue("101").matchedEpgId)
        graph.epgUpdater.removeFeed(feed)
        assertEquals(0, graph.db.programmeDao().countForFeed(feed.id))
    }

    @Test
    fun gzippedGuidesAreRead() {
        val xml = URL("${ProviderStub.base}/xmltv.php?username=demo&password=secret").readBytes()
        val gzipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(xml) } }.toByteArray()
        val guide = XmltvParser.parse(gzipped.inputStream(), 7)
        assertEquals(8, guide.programmes.size)
        assertEquals(listOf("News", "Sport", "Music"), guide.aliases.map { it.displayName })
        assertEquals("Headlines", guide.programmes[1].title)
    }
}
