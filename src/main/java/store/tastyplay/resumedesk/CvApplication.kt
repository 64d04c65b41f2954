/*
 * Immutable record of one job application, linked to a profile by profileId; date defaults to
 * today's ISO yyyy-MM-dd string.
 */
package store.tastyplay.resumedesk

import java.time.LocalDate

data class CvApplication(
    val id: String = uid(),
    val profileId: String = "",
    val company: String = "",
    val role: String = "",
    val date: String = LocalDate.now().toString(),
    val status: Int = 0,
    val link: String = "",
    val note: String = ""
)
