/*
 * When invoked, passes the held profile's id to open.
 */
package store.tastyplay.resumedesk

internal class OpenProfileAction(
    private val open: (String) -> Unit,
    private val profile: CvProfile
) : () -> Unit {
    override fun invoke() {
        open(profile.id)
    }
}
