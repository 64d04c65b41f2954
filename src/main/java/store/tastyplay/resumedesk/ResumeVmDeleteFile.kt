/*
 * Deletes the file held by a CvOutput through files and returns nothing.
 */
package store.tastyplay.resumedesk

suspend fun ResumeVm.deleteFile(out: CvOutput) { files.delete(out.file) }
