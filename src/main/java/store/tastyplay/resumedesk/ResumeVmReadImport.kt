/*
 * Reads a CvImport from the given Uri through files.readImport.
 */
package store.tastyplay.resumedesk

import android.net.Uri

suspend fun ResumeVm.readImportFile(uri: Uri): CvImport = files.readImport(uri)
