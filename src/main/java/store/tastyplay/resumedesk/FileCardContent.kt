/*
 * Fills a card column for one generated output: its title, file name and size, then a row of save,
 * share and delete buttons that hand this same output to the caller's callbacks and stay disabled
 * while vm.busy is true, plus a preview button shown only for PDF outputs.
 */
package store.tastyplay.resumedesk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.FileCardContent(
    out: CvOutput,
    vm: ResumeVm,
    save: (CvOutput) -> Unit,
    share: (CvOutput) -> Unit,
    delete: (CvOutput) -> Unit
) {
    Title(out.title)
    Hint(out.file.name)
    // Integer division truncates the size, so a 2047-byte file shows 1 and any file under 1024
    // bytes shows 0.
    Hint("${out.file.length() / 1024} КиБ")
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        TextButton(
            onClick = { save(out) },
            enabled = !vm.busy
        ) { Text("Скачать") }
        TextButton(
            onClick = { share(out) },
            enabled = !vm.busy
        ) { Text("Поделиться") }
        // The weighted spacer takes the leftover width, pushing the delete icon to the row's right
        // end.
        Spacer(Modifier.weight(1f))
        IconButton(
            onClick = { delete(out) },
            enabled = !vm.busy
        ) {
            Icon(Icons.Default.DeleteOutline, null)
        }
    }
    // Only an exact MIME string match shows this button, and unlike the row above it stays enabled
    // while vm.busy is true.
    if (out.mime == "application/pdf") {
        TextButton(
            onClick = OpenPdfAction(vm, out)
        ) { Text("Просмотр PDF (beta)") }
    }
}
