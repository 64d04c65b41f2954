/*
 * Gathers one page's lines and rules in its own mutable lists, plus a photo flag.
 */
package store.tastyplay.resumedesk

internal data class CvPage(val lines: MutableList<CvLine> = ArrayList(), val rules: MutableList<CvRule> = ArrayList(),
                          var photo: Boolean = false)
