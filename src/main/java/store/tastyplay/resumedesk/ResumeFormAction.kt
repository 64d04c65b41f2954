package store.tastyplay.resumedesk

/**
 * Null means no action is set.
 */
private class ResumeFormAction { var action: (() -> Unit)? = null }
