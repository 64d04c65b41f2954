/*
 * Pairs a produced file with its MIME type and display title.
 */
package store.tastyplay.resumedesk

import java.io.File

data class CvOutput(val file: File, val mime: String, val title: String)
