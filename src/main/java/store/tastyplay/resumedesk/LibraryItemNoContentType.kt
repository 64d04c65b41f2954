/*
 * Content-type function that ignores its item and always returns null.
 */
package store.tastyplay.resumedesk

val LibraryItemNoContentType: (Any?) -> Nothing? = {null}
