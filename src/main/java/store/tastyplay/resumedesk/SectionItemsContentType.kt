/*
 * Maps a lazy-list index to the content type of the entry at that position.
 */
package store.tastyplay.resumedesk

class SectionItemsContentType(
    private val contentType: (CvEntry) -> Any?,
    private val items: List<CvEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
