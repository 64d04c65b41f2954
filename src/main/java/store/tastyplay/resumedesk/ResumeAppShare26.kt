/*
 * Binds context and vm so each CvOutput reaches resumeAppShare.
 */
package store.tastyplay.resumedesk

import android.content.Context

private class ResumeAppShare26(
    private val context: Context,
    private val vm: ResumeVm
) : (CvOutput) -> Unit {
    override fun invoke(output: CvOutput) {
        resumeAppShare(context, vm, output)
    }
}
