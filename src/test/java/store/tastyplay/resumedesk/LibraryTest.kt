/*
 * Tests the profile list through AppRule. The search field narrows the cards, and an empty result
 * shows a hint. A tap on a card opens the editor with the profile's data, and a new profile is
 * kept both in the view model's book and in resume-book.json.
 */
package store.tastyplay.resumedesk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val app = AppRule()
    @get:Rule val rule = app.rule

    // The search field filters by title, name and role; a tap on a card opens the profile.
    @Test fun searchAndOpen() {
        app.waitFor("Пример: координатор")
        // "аналитик" matches the second sample only, not the coordinator.
        app.type("Найти резюме", "аналитик")
        assertFalse(app.has("Пример: координатор"))
        assertTrue(app.has("Пример: первый опыт"))
        app.type("Найти резюме", "нет такого")
        assertTrue(app.has("Создайте резюме или измените поиск."))
        app.type("Найти резюме", "Примеров")
        app.click("Пример: координатор")
        assertTrue(app.has("Данные") && app.has("Разделы") && app.has("Письмо") && app.has("Документ"))
        // Exactly one editable field is labelled Имя, and its current text is the sample's name.
        assertEquals("Алексей Примеров", app.compose.onAllNodes(androidx.compose.ui.test.hasText("Имя") and androidx.compose.ui.test.hasSetTextAction())
            .fetchSemanticsNodes().single().config[androidx.compose.ui.semantics.SemanticsProperties.EditableText].text)
    }

    // "Новое резюме" → title → "Создать" opens the new profile, and the book keeps it.
    @Test fun createProfile() {
        app.waitFor("Пример: координатор")
        app.click("Новое резюме")
        app.click("Отмена")
        // Cancel closes the dialog and creates nothing.
        assertFalse(app.has("Создать"))
        app.click("Новое резюме")
        app.type("Название", "Тест")
        app.click("Создать")
        app.waitFor("Резюме создано")
        assertTrue(app.has("Данные"))
        // The new profile goes last in the book's list.
        assertEquals("Тест", app.vm.profile(app.vm.book!!.profiles.last().id)!!.title)
        assertTrue(java.io.File(app.compose.activity.filesDir, "resume-book.json").readText().contains("\"Тест\""))
        app.click("Резюме")
        app.waitFor("Тест")
    }
}
