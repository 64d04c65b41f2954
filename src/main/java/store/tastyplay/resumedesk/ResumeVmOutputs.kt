/*
 * Another public path to files.all() that returns its CvOutput list.
 */
package store.tastyplay.resumedesk

suspend fun ResumeVm.outputs(): List<CvOutput> = files.all()
