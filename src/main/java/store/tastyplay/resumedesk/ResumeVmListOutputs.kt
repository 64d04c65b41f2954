/*
 * Lists every CvOutput by handing the call to files.all().
 */
package store.tastyplay.resumedesk

suspend fun ResumeVm.listOutputs(): List<CvOutput> = files.all()
