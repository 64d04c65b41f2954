/*
 * No-argument action calling vm.moveEntry for one entry of this profile and kind, with step -1.
 */
package store.tastyplay.resumedesk

internal class SectionScreenMoveUp(
    private val vm: ResumeVm,
    private val profile: CvProfile,
    private val kind: String,
    private val entry: CvEntry
) : () -> Unit {
    override fun invoke() {
        vm.moveEntry(profile.id, kind, entry.id, -1)
    }
}
