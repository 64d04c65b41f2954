/*
 * Draws an upward-arrow icon whose content description joins a fixed label with the section's
 * title, so each icon names its section.
 */
package store.tastyplay.resumedesk

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class MoveUpIconContent(
    private val section: CvSection
) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Outlined.ArrowUpward, "Раздел выше: " + section.title)
    }
}
