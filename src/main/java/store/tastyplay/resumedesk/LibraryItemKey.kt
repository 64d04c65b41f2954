package store.tastyplay.resumedesk

/** Maps an item index to its key, as used by [androidx.compose.foundation.lazy.LazyListScope.items]. */
class LibraryItemKey<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {

    /**
     * Keys must be unique across items; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
