/*
 * Starts the app under Robolectric through AppRule, then checks that the first screen lists both
 * sample résumés and the navigation labels, and that the sample book was saved.
 */
package store.tastyplay.resumedesk

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = AppRule()
    @get:Rule val rule = app.rule

    // The README's start command: the first run writes the sample book and the library shows it.
    @Test fun startShowsLibrary() {
        app.waitFor("Пример: координатор")
        app.idle()
        val texts = app.texts()
        println("First screen:\n" + texts.joinToString("\n") { "  $it" })
        assertTrue(texts.containsAll(listOf("Пример: координатор", "Пример: первый опыт", "Новое резюме", "Резюме", "Отклики", "Файлы", "О приложении")))
        // The saved file must hold the sample person's name, not merely exist.
        assertTrue(java.io.File(app.compose.activity.filesDir, "resume-book.json").readText().contains("Алексей Примеров"))
    }
}
