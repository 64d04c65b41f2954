/*
 * Content-type function that returns null for every item, whatever its value.
 */
package store.tastyplay.resumedesk

internal val FilesNullContentType: (Any?) -> Nothing? = object : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
