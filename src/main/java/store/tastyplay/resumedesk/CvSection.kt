/*
 * Describes a resume section by kind and title, visible and entry-free by default.
 */
package store.tastyplay.resumedesk

data class CvSection(val kind: String, val title: String, val visible: Boolean = true, val entries: List<CvEntry> = emptyList())
