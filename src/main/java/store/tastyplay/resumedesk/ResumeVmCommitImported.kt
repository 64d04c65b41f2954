/*
 * Commits an imported CvBook to store against the current revision and returns the String result.
 */
package store.tastyplay.resumedesk

internal suspend fun ResumeVm.commitImported(next: CvBook): String = store.commit(next, revision)
