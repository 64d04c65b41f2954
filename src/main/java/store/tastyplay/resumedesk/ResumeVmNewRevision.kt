/*
 * Calls store.restore when old is null and store.commit otherwise, both with revision.
 */
package store.tastyplay.resumedesk

internal suspend fun ResumeVm.newRevision(old: CvBook?, next: CvBook): String {
    return if (old == null) store.restore(next, revision) else store.commit(next, revision)
}
