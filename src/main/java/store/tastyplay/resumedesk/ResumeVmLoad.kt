/*
 * Loads a CvLoad from store, taking no arguments.
 */
package store.tastyplay.resumedesk

internal suspend fun ResumeVm.loadStore(): CvLoad = store.load()
