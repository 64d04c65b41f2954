/*
 * Holds one optional no-argument callback that callers set or clear.
 */
package store.tastyplay.resumedesk

internal class ResumeFormAction { var action: (() -> Unit)? = null }
