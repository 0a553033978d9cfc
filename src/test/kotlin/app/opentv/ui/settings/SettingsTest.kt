/*
 * Launches MainActivity after ProviderStub.added() and drives the settings pages. It checks that
 * each section opens and Back returns to the list, that hiding a channel in the channel manager
 * removes it from the guide, that a PIN hides a category until it is entered, and that deleting a
 * profile removes its playback positions. Every test runs through settings, which opens the
 * Settings page before the test body and closes the activity after it. Outcomes are read straight
 * from ServiceLocator.graph (its database, preferences and repositories) as well as from the
 * screen.
 */
package app.opentv.ui.settings

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.opentv.MainActivity
import app.opentv.ProviderStub
import app.opentv.click
import app.opentv.core.ServiceLocator
import app.opentv.data.model.PlaybackPosition
import app.opentv.type
import app.opentv.ui.ChannelsViewModel
import app.opentv.waitForText
import app.opentv.waitOnMain
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val graph = ServiceLocator.graph

    /**
     * ProviderStub.added() is called before launch. use closes the scenario even when block fails,
     * so each test launches its own activity.
     */
    private fun settings(block: (ActivityScenario<MainActivity>) -> Unit) {
        ProviderStub.added()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Settings")
            compose.click("Settings")
            block(it)
        }
    }

    /**
     * Waits for the title, then scrolls it into view before clicking, since later entries may lie
     * below the visible part of the list.
     */
    private fun open(section: String) {
        compose.waitForText(section)
        compose.onNodeWithText(section).performScrollTo().performClick()
    }

    /**
     * Channel names from the first value of channelDao.observe(null), read once per call. Tests
     * poll it to see a channel leave or return.
     */
    private fun guide() = runBlocking { graph.catalogRepository.channelDao.observe(null).first().map { it.name } }

    @Test
    fun eachSectionOpensAndBackReturns() = settings {
        // Each section title maps to a text its page shows. Waiting for Settings after Back means
        // every section is opened from the list itself.
        mapOf(
            "Providers" to "Add provider", "Addons" to "Manifest URL", "TV guide" to "Update guide now",
            "Channel manager" to "Search all channels", "Web manager" to "http://", "Profiles" to "Profile name",
            "Parental controls" to "New PIN", "Sync" to "Start sharing", "Recording" to "Start early by", "About" to "Version",
        ).forEach { (section, shown) ->
            open(section)
            compose.waitForText(shown)
            compose.click("Back")
            compose.waitForText("Settings")
        }
    }

    @Test
    fun hidingInTheManagerChangesTheGuide() = settings {
        open("Channel manager")
        open("Xtream")
        open("Sport")
        compose.waitForText("Sport HD")
        compose.type("Search all channels", "Music")
        // runCatching turns a failing assertDoesNotExist into false, so the wait lasts until Sport
        // HD is no longer shown. waitForIdle then lets the search results settle before Hide is
        // clicked.
        compose.waitOnMain { runCatching { compose.onNodeWithText("Sport HD").assertDoesNotExist() }.isSuccess }
        compose.waitForIdle()
        // Hide should drop Music from the guide and turn the button into Show, which brings Music
        // back.
        compose.click("Hide")
        compose.waitOnMain { "Music" !in guide() }
        compose.waitForText("Show")
        compose.click("Show")
        compose.waitOnMain { "Music" in guide() }
    }

    @Test
    fun aPinHidesCategoriesUntilItUnlocksThem() = settings { scenario ->
        lateinit var viewModel: ChannelsViewModel
        // ViewModelProvider(it) returns the ChannelsViewModel scoped to this activity. sportShown
        // reads its current rows on every call.
        scenario.onActivity { viewModel = ViewModelProvider(it)[ChannelsViewModel::class.java] }
        val sportShown = { viewModel.rows.value.any { it.channel.name == "Sport HD" } }
        open("Parental controls")
        open("Sport")
        // Clicking Sport under parental controls should take Sport HD out of the rows.
        compose.waitOnMain { !sportShown() }
        // Validation is checked in turn: first a 2-digit PIN, then a confirmation that differs,
        // then 1234 twice, which is saved and shows Unlock.
        compose.type("New PIN", "12")
        compose.click("Save PIN")
        compose.waitForText("The PIN is 4 digits")
        compose.type("New PIN", "1234")
        compose.type("Confirm PIN", "1235")
        compose.click("Save PIN")
        compose.waitForText("The PINs differ")
        compose.type("Confirm PIN", "1234")
        compose.click("Save PIN")
        compose.waitForText("Unlock")
        // The hidden category is stored as sport, not as its title Sport.
        assertEquals(setOf("sport"), graph.prefs.hiddenCategories)
        // 0000 is rejected. 1234 then reveals the hidden categories and brings Sport HD back into
        // the rows.
        compose.type("PIN", "0000")
        compose.click("Unlock")
        compose.waitForText("Wrong PIN")
        compose.type("PIN", "1234")
        compose.click("Unlock")
        compose.waitForText("Hidden categories")
        compose.waitOnMain { sportShown() }
    }

    @Test
    fun profilesAreAddedRenamedAndDeletedWithTheirPositions() = settings {
        open("Profiles")
        compose.type("Profile name", "Kids")
        compose.click("Add profile")
        compose.waitOnMain { runBlocking { graph.db.profileDao().byName("Kids") } != null }
        // The !! cannot fail here, because the wait above ended only once byName found Kids.
        val id = runBlocking { graph.db.profileDao().byName("Kids")!!.id }
        // A position saved under the new profile's id, so the final check can show that deleting
        // the profile deletes the position.
        runBlocking { graph.playbackPositions.upsert(PlaybackPosition(id, "movie:1", "M", "u", 1, 2)) }
        compose.type("Profile name", "Children")
        compose.click("Rename")
        compose.waitOnMain { runBlocking { graph.db.profileDao().byName("Children") } != null }
        compose.click("Delete")
        // all().isEmpty() requires Kids to have been the only profile, and no position may remain
        // for any profile.
        compose.waitOnMain { runBlocking { graph.db.profileDao().all().isEmpty() && graph.playbackPositions.all().isEmpty() } }
    }
}
