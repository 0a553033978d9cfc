/*
 * Tests the channel guide and its play helpers. The first test launches MainActivity with an
 * Xtream source and an M3U source with a guide, then narrows the rows by source, group, favourites
 * and search, counting matching text nodes after each step. The second calls playCatchup and
 * playExternally directly and checks the URL, title and started intents.
 */
package app.opentv.ui.channels

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.opentv.MainActivity
import app.opentv.ProviderStub
import app.opentv.click
import app.opentv.core.ServiceLocator
import app.opentv.type
import app.opentv.waitForText
import app.opentv.waitOnMain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val graph = ServiceLocator.graph

    /**
     * Counts nodes whose text contains the string, so a label inside a longer row text still
     * counts.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test
    fun rowsShowNowAndNextAndFollowTheFilters() {
        ProviderStub.added()
        ProviderStub.added(ProviderStub.m3u(), guide = true)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Headlines")
            // Each source's News FHD / HD / SD collapse into one row; Sport HD gets its guide by name.
            assertEquals(2, count("News FHD  FHD · HD"))
            // Both sources show each programme, hence two of each title.
            assertEquals(2, count("Football Live"))
            assertEquals(2, count("Weather"))
            // Choosing the Xtream source must leave one News row.
            compose.click("Xtream")
            compose.waitOnMain { count("News FHD") == 1 }
            // Clicks the first node reading Sport, then waits until no News row is left.
            compose.onAllNodesWithText("Sport")[0].performClick()
            compose.waitOnMain { count("News FHD") == 0 && count("Music") == 1 }
            compose.click("Favourites")
            compose.waitForText("No favourites yet")
            compose.click("All channels")
            // Searching for mus leaves only the music channel, whose programme Top Hits must show.
            compose.type("Search channels", "mus")
            compose.waitOnMain { count("News FHD") == 0 && count("Top Hits") == 1 }
        }
    }

    @Test
    fun catchupAndExternalPlayers() = runBlocking {
        val source = ProviderStub.added(guide = true)
        val channel = ProviderStub.channel("101")
        val programme = graph.epgRepository.upcoming("news.uk", 0, 1).single()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        var played: List<String?> = emptyList()
        // The callback captures the id, URL, title and user agent so that each can be checked.
        playCatchup(graph, channel, context, programme) { id, url, title, userAgent -> played = listOf(id, url, title, userAgent) }
        // Catch-up ids combine the channel id and the programme start.
        assertEquals("catchup:${channel.id}:${programme.startUtcMillis}", played[0])
        assertEquals("News FHD — Headlines", played[2])
        assertEquals(96256, java.net.URL(played[1]).readBytes().size)
        // The URL must sit under the source's timeshift path with its user name and password.
        assertTrue(played[1]!!.startsWith("${source.url}/timeshift/demo/secret/30/"))

        playExternally(graph, channel, context)
        // With no activity able to handle it, the first call starts a chooser that wraps an intent
        // whose data is the stream URL.
        val chooser = shadowOf(context).nextStartedActivity
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(channel.streamUrl, view.dataString)
        // checkActivities(true) makes Robolectric check that a started activity resolves. With no
        // player installed, the second call shows a toast instead.
        shadowOf(context).checkActivities(true)
        playExternally(graph, channel, context)
        assertEquals("No external player is installed", ShadowToast.getTextOfLatestToast())
    }
}
