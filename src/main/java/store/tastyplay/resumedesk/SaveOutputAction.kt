/*
 * Zero-argument action that binds one output to the given save callback.
 */
package store.tastyplay.resumedesk

internal class SaveOutputAction(
    private val save: (CvOutput) -> Unit,
    private val out: CvOutput
): () -> Unit {
    override fun invoke() = save(out)
}
