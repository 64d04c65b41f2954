package store.tastyplay.resumedesk

/** Maps an item index to its content type, as used by [androidx.compose.foundation.lazy.LazyListScope.items]. */
class LibraryItemContentType<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {

    /**
     * An index outside items throws; equal types let composition reuse slots.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
