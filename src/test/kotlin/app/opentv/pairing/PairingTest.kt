/*
 * Tests LocalServer's web manager and Sync between two databases. The call helper sends a GET, or
 * a POST when a body is given, to the server's loopback port and returns the response text.
 * channels decodes /api/channels into ids. The first test adds an Xtream source over HTTP, sees a
 * wrong password answer ok false, and reverses the channel order. The second pulls data into a
 * fresh in-memory database from the running server using a code.
 */
package app.opentv.pairing

import androidx.room.Room
import app.opentv.ProviderStub
import app.opentv.core.ServiceLocator
import app.opentv.data.db.AppDatabase
import app.opentv.data.model.PlaybackPosition
import app.opentv.data.model.Profile
import app.opentv.data.remote.StalkerClient
import app.opentv.data.remote.XtreamApi
import app.opentv.data.repo.CatalogRepository
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val graph = ServiceLocator.graph

    private fun LocalServer.call(path: String, body: String? = null): String {
        val connection = URL("http://127.0.0.1:$listeningPort$path").openConnection() as HttpURLConnection
        // Setting doOutput and writing the body before reading inputStream sends the request as a
        // POST. Without a body the connection stays a GET.
        body?.let { connection.requestMethod = "POST"; connection.doOutput = true; connection.outputStream.write(it.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }

    private fun LocalServer.channels() = Json.decodeFromString<List<SourceDto>>(call("/api/channels")).map { it.id }

    @Test
    fun theWebManagerListsAddsAndReorders() {
        val server = LocalServer(graph).begin()
        // The root page must contain the /api/reorder path, which shows that the manager page is
        // being served.
        assertTrue(server.call("/").contains("/api/reorder"))
        val xtream = """{"name":"Mine","kind":"XTREAM","url":"${ProviderStub.base}","username":"demo","password":"secret"}"""
        assertEquals("""{"ok":true,"channels":5}""", server.call("/api/sources", xtream))
        assertTrue(server.call("/api/sources", xtream.replace("secret", "wrong")).startsWith("""{"ok":false,"error":"""))
        assertEquals(listOf("Mine"), Json.decodeFromString<List<SourceDto>>(server.call("/api/sources")).map { it.name })
        // Reversing gives an order different from the current one. Reading back must return
        // exactly that list.
        val order = server.channels().reversed()
        server.call("/api/reorder", Json.encodeToString(ReorderReq(order)))
        assertEquals(order, server.channels())
        server.stop()
    }

    @Test
    fun syncCarriesFavouritesPositionsAndProfilesBehindTheCode() = runBlocking {
        ProviderStub.added()
        val favourite = ProviderStub.channel("202")
        graph.catalogRepository.channelDao.setFavourite(favourite.id, true)
        val kids = graph.db.profileDao().insert(Profile(name = "Kids"))
        graph.playbackPositions.upsert(PlaybackPosition(kids, "movie:301", "M", "u", 4000, 9000))
        val server = LocalServer(graph, "1234").begin()
        // A separate in-memory database acts as the receiving device. It gets its own Xtream
        // source and a Me profile, but no Kids profile.
        val other = Room.inMemoryDatabaseBuilder(graph.context, AppDatabase::class.java).build()
        CatalogRepository(other, XtreamApi(), StalkerClient()).addSource(ProviderStub.xtream(), 1000)
        other.profileDao().insert(Profile(name = "Me"))
        val address = "127.0.0.1:${server.listeningPort}"
        // A wrong code must fail with an IOException before the right code, 1234, succeeds.
        assertTrue(runCatching { Sync.receive(other, address, "0000") }.exceptionOrNull() is IOException)
        Sync.receive(other, address, "1234")
        server.stop()
        // The sync creates the Kids profile on the receiver. The position for movie:301 must
        // arrive under the receiver's own id for that profile.
        val otherKids = other.profileDao().byName("Kids")!!.id
        assertEquals(4000L, other.playbackPositionDao().get(otherKids, "movie:301")!!.positionMs)
        // Favourites are matched by stream URL, so the receiver marks its own row for channel 202.
        assertEquals(listOf(favourite.streamUrl), other.channelDao().favouriteUrls())
    }
}
