/*
 * Renders one list row for an output by placing FileCardContent inside Panel, passing vm and all
 * three callbacks through unchanged.
 */
package store.tastyplay.resumedesk

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.FilesListItem(
    out: CvOutput,
    vm: ResumeVm,
    save: (CvOutput) -> Unit,
    share: (CvOutput) -> Unit,
    delete: (CvOutput) -> Unit
) {
    Panel {
        FileCardContent(out, vm, save, share, delete)
    }
}
