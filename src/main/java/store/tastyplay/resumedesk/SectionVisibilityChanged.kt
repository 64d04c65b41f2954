/*
 * Forwards a visibility toggle for one section to the view model, identified by the profile id and
 * the section kind.
 */
package store.tastyplay.resumedesk

internal class SectionVisibilityChanged(
    private val vm: ResumeVm,
    private val profile: CvProfile,
    private val section: CvSection
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        vm.changeSection(profile.id, section.kind, visible)
    }
}
