package store.tastyplay.resumedesk

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Shows the content, recomposed when ProUi.revision changes, and releases this activity's controller
 * when the activity is destroyed.
 */
@Composable
fun ProShell(content: @Composable () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    DisposableEffect(activity) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) ProUi.release(activity) }
        activity.lifecycle.addObserver(observer)
        onDispose { activity.lifecycle.removeObserver(observer) }
    }
    // Reading revision here recomposes the shell, and so its content, after a confirmed purchase.
    ProUi.revision
    content()
}
