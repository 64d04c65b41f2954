/*
 * Turns a delete-by-id callback into a no-argument action for one entry.
 */
package store.tastyplay.resumedesk

internal class SectionScreenDelete(private val delete: (String) -> Unit, private val entry: CvEntry) : () -> Unit {
    override fun invoke() {
        delete(entry.id)
    }
}
