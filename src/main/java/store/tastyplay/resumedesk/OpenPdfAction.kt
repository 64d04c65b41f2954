/*
 * Zero-argument action that asks the view model to open this output's PDF.
 */
package store.tastyplay.resumedesk

internal class OpenPdfAction(
    private val vm: ResumeVm,
    private val out: CvOutput
): () -> Unit {
    override fun invoke() = vm.openPdf(out)
}
