package app.opentv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun emptyDatabaseOpensAddSource() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Add your TV provider")
        }
    }

    @Test
    fun aSourceOpensHome() {
        runBlocking { ServiceLocator.graph.sourceRepository.insert(Source(name = "P", kind = SourceKind.M3U, url = "http://x")) }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Live TV")
            compose.onNodeWithText("Add your TV provider").assertDoesNotExist()
        }
    }
}
