/*
 * Cover letter fields; greeting and closing default to fixed Russian phrases, all other fields to
 * empty.
 */
package store.tastyplay.resumedesk

data class CvLetter(
    val company: String = "",
    val recipient: String = "",
    val greeting: String = "Здравствуйте!",
    val body: String = "",
    val closing: String = "С уважением,"
)
