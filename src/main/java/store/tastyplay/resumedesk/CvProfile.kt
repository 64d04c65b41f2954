/*
 * Bundles one resume's contact fields, free text, photo and layout choices, sections, letter and
 * timestamps into one immutable record.
 */
package store.tastyplay.resumedesk

/**
 * Defaults are evaluated on each construction, so every profile built without id or timestamps
 * gets its own uid() and stamp() results.
 */
data class CvProfile(val id: String = uid(), val title: String = "Моё резюме", val name: String = "",
                     val role: String = "", val email: String = "", val phone: String = "", val city: String = "",
                     val links: String = "", val summary: String = "", val note: String = "", val photo: String = "",
                     val showPhoto: Boolean = true, val template: Int = 0, val accent: Int = 0,
                     val largeText: Boolean = false, val sections: List<CvSection> = blankSections(),
                     val letter: CvLetter = CvLetter(), val sample: Boolean = false,
                     val createdAt: Long = stamp(), val updatedAt: Long = stamp())
