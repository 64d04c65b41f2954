package store.tastyplay.resumedesk

/**
 * Internal, so ResumeRender can build pages of lines; nothing outside this module sees it.
 */
internal data class CvLine(
    val text: String,
    val x: Float,
    val y: Float,
    val size: Float,
    val bold: Boolean,
    val color: Int
)
