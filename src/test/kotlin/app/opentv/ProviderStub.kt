package app.opentv

import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind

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
}
