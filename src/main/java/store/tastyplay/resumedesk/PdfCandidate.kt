/*
 * Renders the output file's page at the state's current index and stores the bitmap in the
 * reference, replacing its previous element.
 */
package store.tastyplay.resumedesk

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import kotlin.jvm.internal.Ref

internal fun pdfCandidate(candidate: Ref.ObjectRef<Bitmap?>, vm: ResumeVm, out: CvOutput, indexState: MutableIntState) { candidate.element = vm.files.renderPage(out.file, indexState.intValue) }
