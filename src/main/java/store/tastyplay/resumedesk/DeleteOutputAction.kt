/*
 * Zero-argument action that binds one output to the given delete callback.
 */
package store.tastyplay.resumedesk

internal class DeleteOutputAction(
    private val delete: (CvOutput) -> Unit,
    private val out: CvOutput
): () -> Unit {
    override fun invoke() = delete(out)
}
