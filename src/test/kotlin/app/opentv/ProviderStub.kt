package app.opentv

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind
import kotlinx.coroutines.runBlocking

/** The provider stand-in (stubs/ProviderServer.java), started once for the test JVM on a free loopback port. */
object ProviderStub {
    val base: String by lazy {
        val server = Class.forName("ProviderServer").getMethod("start", Int::class.java, String::class.java).invoke(null, 0, "stubs/data")
        "http://127.0.0.1:${server.javaClass.getMethod("port").invoke(server)}"
    }

    fun xtream(password: String = "secret") =
        Source(name = "Xtream", kind = SourceKind.XTREAM, url = base, username = "demo", password = password)

    fun m3u() = Source(name = "Playlist", kind = SourceKind.M3U, url = "$base/get.php?username=demo&password=secret&type=m3u_plus")

    fun stalker(mac: String = "00:1A:79:00:00:01") =
        Source(name = "Portal", kind = SourceKind.STALKER, url = "$base/portal.php", macAddress = mac)

    /** Saves [source] and loads its channels; with [vod] its movies and shows, with [guide] the guide. */
    fun added(source: Source = xtream(), vod: Boolean = false, guide: Boolean = false): Source = runBlocking {
        val graph = ServiceLocator.graph
        graph.catalogRepository.addSource(source, System.currentTimeMillis()).first.also {
            if (vod) graph.catalogRepository.syncVod(it, 1000)
            if (guide) graph.epgUpdater.update()
        }
    }

    fun channel(streamId: String) = runBlocking { ServiceLocator.graph.catalogRepository.channelDao.all().first { it.streamId == streamId } }
}
