/*
 * Maps a list index to the key computed for items[i].
 */
package store.tastyplay.resumedesk

internal class ItemsKeyLambda(
    private val key: (CvApplication) -> Any,
    private val items: List<CvApplication>
): (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
