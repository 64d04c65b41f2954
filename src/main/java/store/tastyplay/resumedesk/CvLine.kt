package store.tastyplay.resumedesk

/**
 * Top-level private, so it is visible only inside this file.
 */
internal data class CvLine(
    val text: String,
    val x: Float,
    val y: Float,
    val size: Float,
    val bold: Boolean,
    val color: Int
)
