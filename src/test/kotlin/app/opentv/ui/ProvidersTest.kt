/*
 * UI tests add and remove a provider through MainActivity's forms. addXtream waits for the form,
 * replaces the three labelled fields, and presses Save and load. The tests then wait for on-screen
 * text and check row counts directly in the database.
 */
package app.opentv.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.opentv.MainActivity
import app.opentv.ProviderStub
import app.opentv.click
import app.opentv.core.ServiceLocator
import app.opentv.type
import app.opentv.waitForText
import app.opentv.waitOnMain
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
        compose.type("Server address", ProviderStub.base)
        compose.type("User name", "demo")
        compose.type("Password", password)
        compose.click("Save and load")
    }

    @Test
    fun addingAnXtreamProviderReachesHomeWithItsCatalogue() {
        addXtream("secret")
        compose.waitForText("Live TV")
        runBlocking {
            // Five channels, four movies and two shows after reaching Live TV mean that saving
            // loaded both live and VOD.
            assertEquals(5, db.channelDao().all().size)
            assertEquals(4, db.movieDao().count())
            assertEquals(2, db.seriesDao().count())
        }
    }

    @Test
    fun anEmptyFieldOrARefusedLoginShowsWhyAndSavesNothing() {
        compose.waitForText("Save and load")
        // Saving with all fields empty must show the prompt text.
        compose.click("Save and load")
        compose.waitForText("Enter the server address, user name and password from your provider.")
        addXtream("wrong")
        compose.waitForText("The provider refused the user name or password")
        // A refused login leaves no enabled source behind.
        runBlocking { assertEquals(0, db.sourceDao().enabled().size) }
    }

    @Test
    fun removingAProviderRemovesItsRows() {
        addXtream("secret")
        compose.waitForText("Live TV")
        compose.click("Settings")
        compose.click("Providers")
        compose.click("Remove")
        compose.click("Yes, remove")
        // Removal is not finished when the click returns, so this polls until the source is gone
        // before checking its rows.
        compose.waitOnMain { runBlocking { db.sourceDao().enabled().isEmpty() } }
        runBlocking {
            // The removed provider's channels, movies, shows and guide feeds must all be gone.
            assertEquals(0, db.channelDao().all().size)
            assertEquals(0, db.movieDao().count())
            assertEquals(0, db.seriesDao().count())
            assertEquals(0, db.epgFeedDao().enabled().size)
        }
    }
}
