/*
 * Draws one job application card for a position in a lazy list. It looks up the application by
 * index and shows its company, role, status with date, matching resume title, note and link. Its
 * edit and delete buttons pass the application id to the callbacks given at construction.
 */
package store.tastyplay.resumedesk

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class ItemsContent(
    private val items: List<CvApplication>,
    private val vm: ResumeVm,
    private val edit: (String) -> Unit,
    private val delete: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Indexing throws if i is outside items, so i must come from the list the lazy list was
        // sized with.
        val application = items[i]

        Panel {
            Title(application.company)
            Text(application.role)
            Text(
                "${applicationStates[application.status]} • ${application.date}",
                color = MaterialTheme.colorScheme.primary
            )

            // The resume line appears only when the view model finds a profile for this profileId.
            val profile = vm.profile(application.profileId)

            if (profile != null) {
                Hint("Резюме: ${profile.title}")
            }

            // Blank notes and links are skipped rather than shown as empty lines.
            if (application.note.isNotBlank()) {
                Text(application.note)
            }

            if (application.link.isNotBlank()) {
                Hint(application.link)
            }

            Row(verticalAlignment = Alignment.Top) {
                TextButton({edit(application.id)}) {
                    Text("Изм.")
                }

                Spacer(Modifier.weight(1f))

                // Delete is disabled while the view model is busy, but edit stays enabled.
                IconButton(
                    {delete(application.id)},
                    enabled = vm.busy.not()
                ) {
                    Icon(Icons.Default.Delete, "Удалить")
                }
            }
        }
    }
}
