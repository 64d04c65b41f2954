/*
 * One titled item with subtitle, period and body text; every field except id defaults to empty.
 */
package store.tastyplay.resumedesk

data class CvEntry(
    val id: String = uid(),
    val title: String = "",
    val subtitle: String = "",
    val period: String = "",
    val body: String = ""
)
