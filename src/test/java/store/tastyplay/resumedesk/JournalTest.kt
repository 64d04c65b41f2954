/*
 * Tests the applications journal and the about screen through AppRule. Every step is a user action
 * on the real activity, followed by a check on screen text or on the view model's book. The add
 * helper fills the form, then picks a status and, if asked, a linked profile from menus whose
 * labels start with "Статус: " and "Резюме: ". The theme test recreates the activity and reads the
 * store again, to show the choice lives on disk.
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
class JournalTest {
    private val app = AppRule()
    @get:Rule val rule = app.rule
    private val vm get() = app.vm

    private fun add(company: String, date: String, status: String, profile: String?) {
        app.click("Добавить отклик")
        app.type("Компания", company)
        app.type("Роль", "Аналитик")
        // The label gives the date format the form expects, year-month-day.
        app.type("Дата (ГГГГ-ММ-ДД)", date)
        app.click("Статус: ")
        app.click(status)
        if (profile != null) {
            app.click("Резюме: ")
            app.click(profile)
        }
        app.click("Сохранить")
    }

    // Add, list newest first, filter, edit, refuse a wrong date, delete.
    @Test fun journal() {
        app.waitFor("Пример: координатор")
        app.click("Отклики")
        app.waitFor("Здесь пока нет подходящих записей", substring = true)
        add("Альфа", "2026-12-01", "Интервью", null)
        add("Бета", "2026-12-10", "Планирую", "Пример: координатор")
        app.waitFor("Резюме: Пример: координатор")
        // texts() follows screen order, so Бета, dated later, must come first.
        assertEquals("Бета", app.texts().first { it == "Альфа" || it == "Бета" })
        app.click("Интервью")
        assertTrue(app.has("Альфа") && !app.has("Бета"))
        app.click("Планы")
        assertTrue(app.has("Бета") && !app.has("Альфа"))
        app.click("Все")
        app.click("Изм.")
        app.type("Компания", "Бета 2")
        app.click("Сохранить")
        app.waitFor("Бета 2")
        assertEquals(2, vm.book!!.applications.size)
        // February 30 does not exist; the form refuses it and shows the format hint.
        add("Гамма", "2026-02-30", "Планирую", null)
        app.waitFor("Дата: ГГГГ-ММ-ДД")
        app.clickIcon("Назад")
        // After leaving the refused form, the first delete icon removes the newest entry, Бета 2,
        // and only Альфа is left.
        app.clickIcon("Удалить")
        assertEquals(listOf("Альфа"), vm.book!!.applications.map { it.company })
    }

    // The dark theme is kept in the book and outlives a restart.
    @Test fun theme() {
        app.waitFor("Пример: координатор")
        app.click("О приложении")
        app.click("Тема: ")
        app.click("Тёмная")
        app.waitFor("Тема сохранена")
        // The activity is recreated, so the dark choice must come back from the saved book.
        app.compose.activityRule.scenario.recreate()
        app.click("О приложении")
        app.waitFor("Тёмная")
        assertEquals(2, ResumeStore(app.compose.activity).load().book!!.theme)
    }

    // The about, "what's included" and samples panels.
    @Test fun about() {
        app.waitFor("Пример: координатор")
        app.click("О приложении")
        for (title in listOf("Резюме по делу", "Что входит", "Учебные примеры")) app.waitFor(title)
        // The about panel replaces the profile list.
        assertFalse(app.has("Пример: координатор"))
    }
}
