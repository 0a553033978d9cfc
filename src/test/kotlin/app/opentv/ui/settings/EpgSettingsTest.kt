package app.opentv.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.opentv.ProviderStub
import app.opentv.core.ServiceLocator
import app.opentv.waitForText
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
        compose.onNodeWithText("Add your own guide").performClick()
        compose.onNodeWithText("Add").assertIsNotEnabled()
        compose.onNodeWithText("Name").performTextInput("Mine")
        compose.onNodeWithText("XMLTV URL (.xml or .xml.gz)").performTextInput("${ProviderStub.base}/xmltv.php?username=demo&password=secret")
        compose.onNodeWithText("Add").performClick()
        compose.waitForText("Mine")
        val feed = runBlocking { db.epgFeedDao().enabled().single() }
        compose.onNodeWithText("Update guide now").performClick()
        compose.waitUntil(15_000) { runBlocking { db.programmeDao().countForFeed(feed.id) } == 7 }
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil { runBlocking { db.epgFeedDao().enabled().isEmpty() } }
        compose.onNodeWithText("Remove").performClick()
        compose.waitUntil { runBlocking { db.programmeDao().countForFeed(feed.id) } == 0 }
        assertEquals(emptyList<Any>(), runBlocking { db.epgFeedDao().observeAll().first() })
    }
}
