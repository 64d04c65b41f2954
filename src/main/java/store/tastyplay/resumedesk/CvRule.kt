/*
 * Holds one rule's position, width, height and integer colour for a page.
 */
package store.tastyplay.resumedesk

internal data class CvRule(val x: Float, val y: Float, val w: Float, val h: Float, val color: Int)
