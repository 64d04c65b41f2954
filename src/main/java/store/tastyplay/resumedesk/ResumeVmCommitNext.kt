/*
 * Commits the next CvBook to store with revision and passes back the String that commit returns.
 */
package store.tastyplay.resumedesk

internal suspend fun ResumeVm.commitNext(next: CvBook): String = store.commit(next, revision)
