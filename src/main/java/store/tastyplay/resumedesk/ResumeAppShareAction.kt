/*
 * Binds context and view model into a share callback for an output.
 */
package store.tastyplay.resumedesk

import android.content.Context

internal fun resumeAppShareAction(
    context: Context,
    vm: ResumeVm,
): (CvOutput) -> Unit = { out -> resumeAppShare(context, vm, out) }
