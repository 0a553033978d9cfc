/*
 * Takes one guide feed through its whole life on EpgSettingsScreen (added through the form,
 * updated, switched off and removed) and checks the database from ServiceLocator.graph after each
 * step.
 */
package app.opentv.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.opentv.ProviderStub
import app.opentv.click
import app.opentv.core.ServiceLocator
import app.opentv.type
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
class EpgSettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun aFeedIsAddedUpdatedDisabledAndRemoved() {
        val db = ServiceLocator.graph.db
        compose.setContent { EpgSettingsScreen(onNavigateBack = {}) }
        compose.click("Add your own guide")
        // Both fields are still empty, so Add must be disabled.
        compose.onNodeWithText("Add").assertIsNotEnabled()
        compose.type("Name", "Mine")
        compose.type("XMLTV URL (.xml or .xml.gz)", "${ProviderStub.base}/xmltv.php?username=demo&password=secret")
        compose.click("Add")
        compose.waitForText("Mine")
        // single() fails unless exactly one feed is enabled, so this also proves the add made one
        // feed. Its id scopes the programme counts below.
        val feed = runBlocking { db.epgFeedDao().enabled().single() }
        compose.click("Update guide now")
        compose.waitOnMain { runBlocking { db.programmeDao().countForFeed(feed.id) } == 7 }
        // onNode needs exactly one toggleable node, the feed's switch. Turning it off should leave
        // no enabled feed.
        compose.onNode(isToggleable()).performClick()
        compose.waitOnMain { runBlocking { db.epgFeedDao().enabled().isEmpty() } }
        compose.click("Remove")
        // Removing the feed should delete its programmes too, so their count falls from 7 to 0.
        compose.waitOnMain { runBlocking { db.programmeDao().countForFeed(feed.id) } == 0 }
        assertEquals(emptyList<Any>(), runBlocking { db.epgFeedDao().observeAll().first() })
    }
}
