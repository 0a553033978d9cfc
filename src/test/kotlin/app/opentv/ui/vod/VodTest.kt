/*
 * Tests the movie and show pages, search, resuming in VodPlayerScreen, and Stremio-style addons.
 * Most tests run through home, which calls ProviderStub.added(vod = true) and closes the launched
 * MainActivity afterwards. The player and addon tests set their own content on the activity
 * instead. Nodes are found by their displayed text. Where a text appears twice, or where order
 * matters, the helpers category and left compare bounds in root coordinates.
 */
package app.opentv.ui.vod

import android.widget.VideoView
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.opentv.MainActivity
import app.opentv.ProviderStub
import app.opentv.click
import app.opentv.core.ServiceLocator
import app.opentv.data.model.PlaybackPosition
import app.opentv.type
import app.opentv.ui.VodViewModel
import app.opentv.ui.settings.StremioAddonsScreen
import app.opentv.videoView
import app.opentv.waitForText
import app.opentv.waitOnMain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VodTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val graph = ServiceLocator.graph

    private fun home(block: (ActivityScenario<MainActivity>) -> Unit) {
        ProviderStub.added(vod = true)
        ActivityScenario.launch(MainActivity::class.java).use(block)
    }

    /**
     * fetchSemanticsNode fails unless exactly one node has this text, so only unique texts can be
     * compared.
     */
    private fun left(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left

    /** Clicks a category in the rail; genre shelves further right may carry the same name. */
    private fun category(name: String) {
        // Index of the first node with this text whose left edge is under 100 px, taken as the
        // rail. It is -1 while none is laid out, and it is recomputed at the click so it matches
        // the current nodes.
        val inRail = { compose.onAllNodesWithText(name).fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left < 100 } }
        compose.waitOnMain { inRail() >= 0 }
        compose.onAllNodesWithText(name)[inRail()].performClick()
    }

    @Test
    fun aCategorysMoviesAndAMoviesPage() = home {
        compose.waitForText("Movies")
        compose.click("Movies")
        category("Drama")
        // Night Train is not in Drama, so its absence shows the list has switched to Drama, where
        // Quiet Hills must appear.
        compose.waitOnMain { runCatching { compose.onNodeWithText("Night Train (2021)").assertDoesNotExist() }.isSuccess }
        compose.onNodeWithText("Quiet Hills (2018)").assertExists()
        category("Action")
        compose.waitForText("The Long Road FHD (2019)")
        compose.click("The Long Road FHD (2019)")
        compose.waitForText("More like this")
        compose.waitForText("Night Train (2021)")
        // Quiet Hills shares a genre, an actor and the director; Night Train a genre and an actor.
        assertTrue(left("Quiet Hills (2018)") < left("Night Train (2021)"))
        // Besides the list label with FHD and the year, the page shows the plain title.
        compose.onNodeWithText("The Long Road").assertExists()
        compose.click("Carla Diaz")
        compose.waitForText("Titles with Carla Diaz")
        compose.waitForText("Quiet Hills (2018)")
    }

    @Test
    fun aShowsEpisodesBySeason() = home {
        compose.waitForText("Shows")
        compose.click("Shows")
        category("Comedy")
        compose.waitForText("Office Days")
        compose.click("Office Days")
        compose.waitForText("Season 2")
        // Episode numbers restart at 1 in each season. ProviderServer's get_series_info groups
        // episodes by season into a TreeMap, so the seasons come in ascending order.
        compose.onNodeWithText("1. Pilot").assertExists()
        compose.onNodeWithText("1. New Boss").assertExists()
    }

    @Test
    fun searchWaitsForTwoCharactersThenFindsChannelsMoviesAndShows() = home {
        compose.waitForText("Search")
        compose.click("Search")
        // Each type call's text is the whole query. One letter only asks for more, HD finds both a
        // movie and a channel, and ce alone is expected to find Office Days.
        compose.type("Type a name", "H")
        compose.waitForText("Keep typing…")
        compose.type("Type a name", "HD")
        compose.waitForText("The Long Road FHD (2019)")
        compose.waitForText("Sport HD")
        compose.type("Type a name", "ce")
        compose.waitForText("Office Days")
    }

    @Test
    fun theVodPlayerResumesAndSavesThePosition() {
        // Seeded before launch for profile 0 and key movie:7, with 5000 ms saved out of 60000, so
        // the VideoView should start at 5000.
        runBlocking { graph.playbackPositions.upsert(PlaybackPosition(0, "movie:7", "M", "http://m", 5000, 60000)) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var playing by mutableStateOf(true)
            scenario.onActivity { it.setContent { if (playing) VodPlayerScreen("movie:7", "http://m", "M", "UA", onBack = {}) } }
            compose.waitForText("M")
            lateinit var video: VideoView
            scenario.onActivity { video = it.window.decorView.videoView()!! }
            assertEquals(5000, video.currentPosition)
            video.seekTo(9000)
            scenario.onActivity { playing = false }
            compose.waitForIdle()
            // 9000 is the seek target, not the seeded 5000, so the saved value must come from the
            // player's position when it left the screen.
            compose.waitOnMain { runBlocking { graph.playbackPositions.get(0, "movie:7")!!.positionMs } == 9000L }
        }
    }

    @Test
    fun anAddonIsAddedABadOneRefusedAndItsStreamsListed() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { StremioAddonsScreen(onNavigateBack = {}) } }
            // ProviderServer has no route for /nothing.json. streamStatus splits the path into two
            // parts, so the key nothing.json/2 matches no case and the server answers 404, and the
            // screen then refuses the addon.
            compose.type("Manifest URL", "${ProviderStub.base}/nothing.json")
            compose.click("Add addon")
            compose.waitForText("That is not an addon manifest")
            compose.type("Manifest URL", "${ProviderStub.base}/addon/manifest.json")
            compose.click("Add addon")
            compose.waitForText("Stand-in Addon")
        }
        ProviderStub.added(vod = true)
        val movie = runBlocking { graph.catalogRepository.movieDao.all().first { it.streamId == "301" } }
        // ProviderServer's addonStreams gives one stream per movie row whose IMDb column equals
        // the requested id. Each stream is named after the addon and has a URL of the form
        // base/movie/user/pass/id.ext. Two such rows are expected here.
        val streams = runBlocking { VodViewModel().addonStreams(movie) }
        assertEquals(2, streams.size)
        assertTrue(streams.all { it.name == "Stand-in Addon" && it.url!!.startsWith("${ProviderStub.base}/movie/") })
    }
}
