/*
 * Maps a lazy-list index to the key computed for the entry there.
 */
package store.tastyplay.resumedesk

class SectionItemsKey(
    private val key: (CvEntry) -> Any,
    private val items: List<CvEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
