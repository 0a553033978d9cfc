/*
 * Tests PlayerScreen in a bare ComponentActivity. It must hand the channel's stream URL and its
 * source's user agent to a VideoView, and show a message for an unknown id. field reads
 * VideoView's private mUri and mHeaders by reflection to see what was set.
 */
package app.opentv.ui.player

import android.net.Uri
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.opentv.ProviderStub
import app.opentv.videoView
import app.opentv.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun field(view: VideoView, name: String) = VideoView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(view)

    @Test
    fun playsTheChannelWithItsSourcesUserAgent() {
        ProviderStub.added(ProviderStub.xtream().copy(userAgent = "TestAgent/1"))
        val channel = ProviderStub.channel("202")
        // Waits for the channel name before searching the window's views for the VideoView.
        compose.setContent { PlayerScreen(channel.id, onNavigateBack = {}) }
        compose.waitForText("Music")
        val video = compose.activity.window.decorView.videoView()!!
        assertEquals(Uri.parse("${ProviderStub.base}/live/demo/secret/202.ts"), field(video, "mUri"))
        assertEquals(mapOf("User-Agent" to "TestAgent/1"), field(video, "mHeaders"))
    }

    @Test
    fun anUnknownChannelHasNothingToPlay() {
        // No channel with id 999 is stored, so the screen must show its empty message.
        compose.setContent { PlayerScreen(999, onNavigateBack = {}) }
        compose.waitForText("No channel to play")
    }
}
