package app.opentv

import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement

/** Waits for a text to show: screens fill in from the database and the network off the main thread. */
fun ComposeTestRule.waitForText(text: String) = waitOnMain { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick()

/** Types [text] into the field labelled [label], in place of what it held. */
fun ComposeTestRule.type(label: String, text: String) = onNodeWithText(label).performTextReplacement(text)

/** The VideoView in a view tree. */
fun View.videoView(): VideoView? =
    this as? VideoView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).videoView() } }

/** Waits for a condition that work on the main looper outside composition (view model flows) must meet. */
fun ComposeTestRule.waitOnMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition still not met" }
        waitForIdle()
        Thread.sleep(10)
    }
}
