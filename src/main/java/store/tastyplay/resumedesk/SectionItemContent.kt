/*
 * Renders one entry of a section's lazy list as a panel with its title, any non-blank subtitle,
 * period and body, and a row of edit, move and delete buttons. Each button gets a handler object
 * built from the view model, profile, kind and entry, and the move and delete buttons are disabled
 * while the view model is busy.
 */
package store.tastyplay.resumedesk

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class SectionItemContent(
    private val items: List<CvEntry>,
    private val section: CvSection,
    private val edit: (String) -> Unit,
    private val vm: ResumeVm,
    private val profile: CvProfile,
    private val kind: String,
    private val delete: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy-list index selects from items, but the move limits below are checked against
        // section.entries instead.
        val entry = items[index]
        // Position within the whole section decides which move buttons are enabled.
        val entryIndex = section.entries.indexOf(entry)
        Panel {
            Title(entry.title)
            if (entry.subtitle.isNotBlank()) Text(entry.subtitle)
            if (entry.period.isNotBlank()) Hint(entry.period)
            if (entry.body.isNotBlank()) Text(entry.body)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Edit has no enabled flag, so it stays clickable even while the view model is
                // busy.
                TextButton(
                    onClick = remember(edit, entry) { SectionScreenEdit(edit, entry) },
                    content = ComposableSingletonsResumeUiKt.editEntryLabel
                )
                Spacer(Modifier.weight(1f))
                // remember rebuilds the handler only when one of its keys changes. With three
                // entries, index 0 disables up and index 2 disables down.
                IconButton(
                    onClick = remember(vm, profile, kind, entry) { SectionScreenMoveUp(vm, profile, kind, entry) },
                    enabled = entryIndex > 0 && !vm.busy,
                    content = ComposableSingletonsResumeUiKt.entryUpIcon
                )
                IconButton(
                    onClick = remember(vm, profile, kind, entry) { SectionScreenMoveDown(vm, profile, kind, entry) },
                    enabled = entryIndex < section.entries.lastIndex && !vm.busy,
                    content = ComposableSingletonsResumeUiKt.entryDownIcon
                )
                IconButton(
                    onClick = remember(delete, entry) { SectionScreenDelete(delete, entry) },
                    enabled = !vm.busy,
                    content = ComposableSingletonsResumeUiKt.deleteEntryIcon
                )
            }
        }
    }
}
