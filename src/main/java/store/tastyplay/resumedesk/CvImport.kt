/*
 * Pairs a CvBook with a filename string; both fields are required and non-null.
 */
package store.tastyplay.resumedesk

data class CvImport(val book: CvBook, val filename: String)
