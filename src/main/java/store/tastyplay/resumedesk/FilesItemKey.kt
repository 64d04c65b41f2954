/*
 * Index-based key lookup: reads items[index] and passes it to key.
 */
package store.tastyplay.resumedesk

internal class FilesItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
