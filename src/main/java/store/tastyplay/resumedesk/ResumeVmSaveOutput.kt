/*
 * Saves the file of a CvOutput to the given Uri through files.save.
 */
package store.tastyplay.resumedesk

import android.net.Uri

suspend fun ResumeVm.saveOutputFile(out: CvOutput, uri: Uri) {
    files.save(out.file, uri)
}
