package store.tastyplay.resumedesk

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isRoot
import androidx.lifecycle.ViewModelProvider

// Drives the real MainActivity as a user would: finds what the screen shows, clicks, types.
class AppRule {
    val compose = createAndroidComposeRule<MainActivity>()
    val vm get() = ViewModelProvider(compose.activity)[ResumeVm::class.java]

    fun has(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { has(text, substring) }
    }

    // Waits until the view model has finished its work.
    fun idle() {
        compose.waitUntil(15_000) { !vm.busy && !vm.loading }
        compose.waitForIdle()
    }

    fun click(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        idle()
    }

    fun clickIcon(description: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(description).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        idle()
    }

    fun type(label: String, value: String) {
        compose.onAllNodes(hasText(label) and hasSetTextAction()).onFirst().apply { runCatching { performScrollTo() } }.performTextReplacement(value)
        compose.waitForIdle()
    }

    // Every text and button label on the screen, in order.
    fun texts(): List<String> = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }.distinct()
}
