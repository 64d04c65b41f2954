/*
 * Top-level container for profiles, applications and a theme number, all defaulting to empty or
 * zero.
 */
package store.tastyplay.resumedesk

data class CvBook(
    val profiles: List<CvProfile> = emptyList(),
    val applications: List<CvApplication> = emptyList(),
    val theme: Int = 0
)
