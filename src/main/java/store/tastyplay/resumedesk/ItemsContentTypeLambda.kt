/*
 * Maps a list index to the content type computed for items[i].
 */
package store.tastyplay.resumedesk

internal class ItemsContentTypeLambda(
    private val contentType: (CvApplication) -> Any?,
    private val items: List<CvApplication>
): (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
