/*
 * Binds a context, five save launchers and the pending-name state into a function of CvOutput, so
 * a caller can pass one value where resumeAppSave needs eight arguments.
 */
package store.tastyplay.resumedesk

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

private class ResumeAppSave25(
    private val context: Context,
    private val savePdf: ManagedActivityResultLauncher<String, Uri?>,
    private val saveText: ManagedActivityResultLauncher<String, Uri?>,
    private val savePng: ManagedActivityResultLauncher<String, Uri?>,
    private val saveBook: ManagedActivityResultLauncher<String, Uri?>,
    private val saveOther: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingName: MutableState<String>
) : (CvOutput) -> Unit {
    /**
     * Hands every captured value to resumeAppSave in constructor order, with the output last; this
     * class does no choosing among the launchers.
     */
    override fun invoke(output: CvOutput) {
        resumeAppSave(context, savePdf, saveText, savePng, saveBook, saveOther, pendingName, output)
    }
}
