/*
 * Talks to a Stalker portal through its JSON query API, with the MAC address sent as a cookie on
 * every request and, after a handshake, a bearer token as well. login gets a token and then checks
 * the profile. genres and allChannels need that token, while createLink logs in again on each
 * call. Replies are read from their "js" member, and a reply without one is an IOException.
 */
package app.opentv.data.remote

import app.opentv.data.model.Source
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.IOException
import java.net.URLEncoder

/** A Stalker (Ministra) portal, reached with the set-top box's MAC address. */
class StalkerClient {

    /** A session token for the portal; a MAC address the portal doesn't know is an [IOException]. */
    suspend fun login(source: Source): String {
        // The handshake is sent without a token, and the token it returns authorises every later
        // call.
        val token = call(source, null, "type=stb&action=handshake").str("token")
            ?: throw IOException("The portal gave no session")
        val profile = call(source, token, "type=stb&action=get_profile")
        // Any status other than "0" is a refusal, and the portal's own message is shown when it
        // gives one.
        if (profile.str("status") != "0") throw IOException(profile.str("msg") ?: "The portal refused this MAC address")
        return token
    }

    /**
     * The "js" member is read here without going through [call], so it isn't required to be an
     * object.
     */
    suspend fun genres(source: Source, token: String): List<JsonObject> =
        (Http.getJson(url(source, "type=itv&action=get_genres"), source.userAgent, headers(source, token)) as JsonObject)["js"].objects()

    /**
     * Channels sit under "js" and then "data", and a missing "data" reaches objects() as null.
     */
    suspend fun allChannels(source: Source, token: String): List<JsonObject> =
        call(source, token, "type=itv&action=get_all_channels")["data"]?.jsonArray.objects()

    /** The playable URL for a channel's command. */
    suspend fun createLink(source: Source, cmd: String): String {
        // Each link request starts a new session, so no token is kept between calls.
        val token = login(source)
        val link = call(source, token, "type=itv&action=create_link&cmd=${URLEncoder.encode(cmd, "UTF-8")}").str("cmd")
        return link?.let(::stripPlayer) ?: throw IOException("The portal gave no link")
    }

    private suspend fun call(source: Source, token: String?, query: String): JsonObject =
        (Http.getJson(url(source, query), source.userAgent, headers(source, token)) as JsonObject)["js"]?.jsonObject
            ?: throw IOException("The portal gave no answer")

    private fun url(source: Source, query: String): String {
        val portal = source.url.trim().let { if (it.endsWith(".php")) it else it.trimEnd('/') + "/portal.php" }
        return "$portal?$query&JsHttpRequest=1-xml"
    }

    private fun headers(source: Source, token: String?) = buildMap {
        // A source with no MAC address sends an empty mac cookie.
        put("Cookie", "mac=${URLEncoder.encode(source.macAddress ?: "", "UTF-8")}")
        if (token != null) put("Authorization", "Bearer $token")
    }

    companion object {
        /** Portal commands name the player before the URL ("ffmpeg http://…"). */
        fun stripPlayer(cmd: String) = cmd.trim().substringAfterLast(' ')
    }
}
