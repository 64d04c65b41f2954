/*
 * Turns an edit-by-id callback into a no-argument action for one entry.
 */
package store.tastyplay.resumedesk

internal class SectionScreenEdit(private val edit: (String) -> Unit, private val entry: CvEntry) : () -> Unit {
    override fun invoke() {
        edit(entry.id)
    }
}
