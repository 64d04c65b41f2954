package store.tastyplay.resumedesk

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Wraps the save handler as a callback for a finished output.
 */
internal fun resumeAppSaveAction(
    context: Context,
    savePdf: ManagedActivityResultLauncher<String, Uri?>,
    saveText: ManagedActivityResultLauncher<String, Uri?>,
    savePng: ManagedActivityResultLauncher<String, Uri?>,
    saveBook: ManagedActivityResultLauncher<String, Uri?>,
    saveOther: ManagedActivityResultLauncher<String, Uri?>,
    pendingName: MutableState<String>,
): (CvOutput) -> Unit = { result ->
    resumeAppSave(context, savePdf, saveText, savePng, saveBook, saveOther, pendingName, result)
}
