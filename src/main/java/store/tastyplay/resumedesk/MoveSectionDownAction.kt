package store.tastyplay.resumedesk

internal class MoveSectionDownAction(
    private val vm: ResumeVm,
    private val profile: CvProfile,
    private val section: CvSection
) : () -> Unit {
    override fun invoke() {
        // A move of 1 is the counterpart of the -1 in MoveSectionUpAction.
        vm.changeSection(profile.id, section.kind, move = 1)
    }
}
