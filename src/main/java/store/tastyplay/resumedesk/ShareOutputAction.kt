/*
 * Zero-argument action that binds one output to the given share callback.
 */
package store.tastyplay.resumedesk

internal class ShareOutputAction(
    private val share: (CvOutput) -> Unit,
    private val out: CvOutput
): () -> Unit {
    override fun invoke() = share(out)
}
