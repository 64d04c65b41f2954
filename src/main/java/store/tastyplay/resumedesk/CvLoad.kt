/*
 * Holds a nullable book and revision plus an optional error string, null by default.
 */
package store.tastyplay.resumedesk

data class CvLoad(val book: CvBook?, val revision: String?, val error: String? = null)
