/*
 * Turns resumeAppOpenProfile into a one-argument function value: the form action and four state
 * holders are fixed at construction, and each call supplies only the profile id.
 */
package store.tastyplay.resumedesk

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ResumeAppOpenProfile(
    private val formSave: ResumeFormAction,
    private val profileIdState: MutableState<String?>,
    private val profileTabState: MutableIntState,
    private val routeState: MutableState<String>,
    private val formDirtyState: MutableState<Boolean>
) : (String) -> Unit {
    /**
     * Forwards every captured value unchanged, with id last.
     */
    override fun invoke(id: String) {
        resumeAppOpenProfile(
            formSave,
            profileIdState,
            profileTabState,
            routeState,
            formDirtyState,
            id
        )
    }
}
