package store.tastyplay.resumedesk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows

// Drives the real MainActivity as a user would: finds what the screen shows, clicks, types.
class AppRule(private val before: (Context) -> Unit = {}) {
    val compose = createAndroidComposeRule<MainActivity>()

    // androidx caches the first Application in a static factory; Robolectric gives each test a new one.
    val rule: TestRule = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }
            before(ApplicationProvider.getApplicationContext())
        }
    }).around(compose)
    val vm get() = ViewModelProvider(compose.activity)[ResumeVm::class.java]

    fun has(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    // Waits for a node, scrolling the screen's lists to it as a user would.
    fun reveal(matcher: SemanticsMatcher, index: Int = 0) {
        val found = { compose.onAllNodes(matcher).fetchSemanticsNodes().size > index }
        compose.waitUntil(15_000) {
            found() || compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().indices.any { i ->
                runCatching { compose.onAllNodes(hasScrollAction())[i].performScrollToNode(matcher) }.isSuccess && found()
            }
        }
    }

    fun waitFor(text: String, substring: Boolean = false) = reveal(hasText(text, substring))

    // Waits until the view model has finished its work.
    fun idle() {
        compose.waitUntil(15_000) { !vm.busy && !vm.loading }
        compose.waitForIdle()
    }

    fun click(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text).onFirst().tap()
        idle()
    }

    fun clickIcon(description: String, index: Int = 0) {
        reveal(hasContentDescription(description), index)
        compose.onAllNodesWithContentDescription(description)[index].tap()
        idle()
    }

    fun type(label: String, value: String) {
        waitFor(label)
        compose.onAllNodes(hasText(label) and hasSetTextAction()).onFirst().apply { runCatching { performScrollTo() } }.performTextReplacement(value)
        compose.waitForIdle()
    }

    // Answers the activity that the app started for a result (a file picker) with this uri; returns its request.
    fun answer(uri: Uri?): Intent {
        val shadow = Shadows.shadowOf(compose.activity)
        val request = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        return request
    }

    // Clicks an enabled node even where the snackbar covers it on the small test screen.
    private fun SemanticsNodeInteraction.tap() {
        runCatching { performScrollTo() }
        assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
    }

    // Every text and button label on the screen, in order.
    fun texts(): List<String> = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }.distinct()
}
