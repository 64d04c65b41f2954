package store.tastyplay.resumedesk

internal class MoveSectionUpAction(
    private val vm: ResumeVm,
    private val profile: CvProfile,
    private val section: CvSection
) : () -> Unit {
    override fun invoke() {
        // This is the same call as the down action, but with a move of -1.
        vm.changeSection(profile.id, section.kind, move = -1)
    }
}
