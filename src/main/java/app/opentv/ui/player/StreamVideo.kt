/*
 * Wraps an Android VideoView for Compose, starting from an optional offset and reporting where
 * playback stood when it leaves.
 */
package app.opentv.ui.player

import android.net.Uri
import android.widget.VideoView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

/** Plays [url] in a VideoView with [userAgent] from [startAtMs]; [onClose] gets the position and length on leaving. */
@Composable
fun StreamVideo(url: String, userAgent: String, modifier: Modifier = Modifier, startAtMs: Long = 0, onClose: (Long, Long) -> Unit = { _, _ -> }) {
    val context = LocalContext.current
    // Built again only when url changes; a new userAgent or startAtMs alone keeps the current
    // view.
    val video = remember(url) {
        VideoView(context).apply {
            setVideoURI(Uri.parse(url), mapOf("User-Agent" to userAgent))
            if (startAtMs > 0) seekTo(startAtMs.toInt())
            start()
        }
    }
    DisposableEffect(video) {
        onDispose {
            // Position and length are read before stopPlayback stops the view.
            onClose(video.currentPosition.toLong(), video.duration.toLong())
            video.stopPlayback()
        }
    }
    AndroidView({ video }, modifier)
}
