/*
 * Returns every CvOutput that files.all() yields; it is visible only inside this file.
 */
package store.tastyplay.resumedesk

private suspend fun ResumeVm.allOutputs(): List<CvOutput> = files.all()
