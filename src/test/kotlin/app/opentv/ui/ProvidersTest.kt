package app.opentv.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.opentv.MainActivity
import app.opentv.ProviderStub
import app.opentv.waitForText
import app.opentv.core.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val db = ServiceLocator.graph.db

    private fun addXtream(password: String) {
        compose.waitForText("Server address")
        compose.onNodeWithText("Server address").performTextInput(ProviderStub.base)
        compose.onNodeWithText("User name").performTextInput("demo")
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Save and load").performClick()
    }

    @Test
    fun addingAnXtreamProviderReachesHomeWithItsCatalogue() {
        addXtream("secret")
        compose.waitForText("Live TV")
        runBlocking {
            assertEquals(5, db.channelDao().all().size)
            assertEquals(4, db.movieDao().count())
            assertEquals(2, db.seriesDao().count())
        }
    }

    @Test
    fun aRefusedLoginShowsWhyAndSavesNothing() {
        addXtream("wrong")
        compose.waitForText("The provider refused the user name or password")
        runBlocking { assertEquals(0, db.sourceDao().enabled().size) }
    }

    @Test
    fun anEmptyRequiredFieldShowsTheHelp() {
        compose.waitForText("Save and load")
        compose.onNodeWithText("Save and load").performClick()
        compose.onNodeWithText("Enter the server address, user name and password from your provider.").assertExists()
    }

    @Test
    fun removingAProviderRemovesItsRows() {
        addXtream("secret")
        compose.waitForText("Live TV")
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Providers").performClick()
        compose.onNodeWithText("Remove").performClick()
        compose.onNodeWithText("Yes, remove").performClick()
        compose.waitUntil(15_000) { runBlocking { db.sourceDao().enabled().isEmpty() } }
        runBlocking {
            assertEquals(0, db.channelDao().all().size)
            assertEquals(0, db.movieDao().count())
            assertEquals(0, db.seriesDao().count())
            assertEquals(0, db.epgFeedDao().enabled().size)
        }
    }
}
