/*
 * Serves a small HTTP API on a port the system picks, for a phone on the same network. It offers
 * the manager page, listing and adding sources, the channel list and its order, and a sync bundle.
 * Each request runs on NanoHTTPD's thread and blocks on the repositories' suspend calls. begin
 * must run before address is used, since the port is only known once the server listens.
 */
package app.opentv.pairing

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Source
import app.opentv.data.model.getShownName
import app.opentv.data.remote.Http
import app.opentv.data.repo.CatalogRepository
import fi.iki.elonen.NanoHTTPD
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import java.net.Inet4Address
import java.net.NetworkInterface

/** The server while the web manager or sync shows: providers and channels for a phone; behind [shareCode], sync. */
class LocalServer(private val graph: ServiceLocator.Graph, val shareCode: String? = null) : NanoHTTPD(0) {
    private val catalog = graph.catalogRepository

    /**
     * The true argument starts NanoHTTPD with daemon threads.
     */
    fun begin() = apply { start(SOCKET_READ_TIMEOUT, true) }

    /** Where a phone on the same network reaches this server. */
    fun address(): String {
        val ip = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress ?: "127.0.0.1"
        return "http://$ip:$listeningPort"
    }

    /**
     * A POST to /api/sources adds a source and any other method lists sources. /api/channels
     * reuses SourceDto to carry each channel's id and shown name. /api/reorder saves each id's
     * position in the list as its sort index.
     */
    override fun serve(session: IHTTPSession): Response = runBlocking {
        val post = session.method == Method.POST
        when (session.uri) {
            "/" -> newFixedLengthResponse(Response.Status.OK, "text/html", graph.context.assets.open("manager.html").reader().readText())
            "/api/sources" -> if (post) json(add(Http.json.decodeFromString(body(session))))
            else json(graph.sourceRepository.observeAll().first().map { SourceDto(it.id, it.name) })
            "/api/channels" -> json(catalog.channelDao.observe(null).first().map { SourceDto(it.id, it.getShownName()) })
            "/api/reorder" -> {
                Http.json.decodeFromString<ReorderReq>(body(session)).ids.forEachIndexed { i, id -> catalog.channelDao.setSortIndex(id, i) }
                json(AddResultDto(true))
            }
            "/sync" -> if (shareCode != null && session.parameters["code"]?.firstOrNull() == shareCode) json(Sync.bundle(graph.db))
            else newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Wrong code")
            else -> newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        }
    }

    private suspend fun add(source: Source): AddResultDto {
        val now = System.currentTimeMillis()
        // If the sync fails, addSource has already deleted the source. Only a successful sync goes
        // on to load movies and series, and the result of that is not checked.
        val (saved, result) = catalog.addSource(source, now)
        if (result is CatalogRepository.SyncResult.Failed) return AddResultDto(false, error = result.message)
        catalog.syncVod(saved, now)
        return AddResultDto(true, (result as CatalogRepository.SyncResult.Success).channels)
    }

    private fun body(session: IHTTPSession) =
        String(session.inputStream.readNBytes(session.headers["content-length"]?.toInt() ?: 0))

    private inline fun <reified T> json(value: T) =
        newFixedLengthResponse(Response.Status.OK, "application/json", Http.json.encodeToString(value))
}
