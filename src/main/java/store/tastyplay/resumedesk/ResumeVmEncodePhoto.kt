/*
 * Turns a photo Uri into a String through ResumePhotos.fromUri, passing getApplication() along
 * with the uri.
 */
package store.tastyplay.resumedesk

import android.net.Uri

internal suspend fun ResumeVm.encodePhoto(uri: Uri): String = ResumePhotos.fromUri(getApplication(), uri)
