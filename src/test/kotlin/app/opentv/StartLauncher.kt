/*
 * A Robolectric test with native graphics launches MainActivity, prints every text in the
 * semantics tree, and saves a screenshot of the window. The empty compose rule attaches to the
 * activity the scenario starts. Waiting for idle first lets the first frame compose before the
 * tree is read.
 */
package app.opentv

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app (`mvn -B test -Dtest=StartLauncher`): prints the texts on screen, writes target/screens/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            // A node's Text property is a list, so flatMap prints every string a node carries, one
            // per line.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println("screen: $it") }
            scenario.onActivity { activity ->
                val window = activity.window
                val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
                // PixelCopy posts its result to the main looper with an empty callback. Idling
                // that looper lets the posted work run before the bitmap is written.
                PixelCopy.request(window, bitmap, { }, Handler(Looper.getMainLooper()))
                shadowOf(Looper.getMainLooper()).idle()
                // mkdirs on the parent creates target/screens if it is missing. PNG is lossless,
                // so the quality value of 100 has no effect.
                File("target/screens/start.png").apply { parentFile!!.mkdirs() }.outputStream()
                    .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }
}
