/*
 * Wraps a section as a click handler that passes its kind to open.
 */
package store.tastyplay.resumedesk

internal class OpenSectionAction(
    private val open: (String) -> Unit,
    private val section: CvSection
) : () -> Unit {
    override fun invoke() {
        open(section.kind)
    }
}
