/*
 * Tests the profile editor through AppRule: the data, sections and letter tabs, copy, delete and
 * photo. Most tests check the saved book through sample() and the generated text file. sample()
 * finds the coordinator profile by title, not by position, so it still finds it after copies or
 * deletes change the list.
 */
package store.tastyplay.resumedesk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app = AppRule()
    @get:Rule val rule = app.rule
    private val vm get() = app.vm
    private fun sample() = vm.book!!.profiles.first { it.title == "Пример: координатор" }

    private fun textResume(): String {
        app.click("Документ")
        app.click("Создать текст резюме")
        return vm.latest!!.file.readText()
    }

    // "Копия" makes an independent copy and opens it.
    @Test fun copyProfile() {
        app.click("Пример: координатор")
        app.click("Копия")
        app.waitFor("Пример: координатор · копия")
        // Two samples plus the copy.
        assertEquals(3, vm.book!!.profiles.size)
    }

    // The data tab saves the edited fields; a blank title is refused with vm's message.
    @Test fun editData() {
        app.click("Пример: координатор")
        app.type("Имя", "Иван Новиков")
        app.click("Сохранить")
        assertEquals("Иван Новиков", sample().name)
        assertTrue(textResume().contains("Иван Новиков"))
        app.click("Данные")
        // A single space counts as a blank title. The save is refused, and the stored title stays
        // as it was.
        app.type("Название", " ")
        app.click("Сохранить")
        app.waitFor("Назовите резюме")
        assertEquals("Пример: координатор", vm.book!!.profiles[0].title)
    }

    // A picked image becomes the profile's photo, scaled to at most 800 px, as JPEG in Base64.
    @Test fun photo() {
        val file = File(app.compose.activity.cacheDir, "big.png")
        file.outputStream().use { Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        app.click("Пример: координатор")
        app.click("Выбрать фото")
        // The picker is asked for images of any subtype.
        assertEquals("image/*", app.answer(Uri.fromFile(file)).type)
        app.waitFor("Уменьшенная фотография сохранена")
        val bytes = Base64.decode(sample().photo, Base64.NO_WRAP)
        assertTrue(bytes.size <= MAX_PHOTO_BYTES)
        val picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // 1600 × 1000 halved so the long side is 800, giving 800 × 500.
        assertEquals(800 to 500, picture.width to picture.height)
        app.click("Документ")
        app.click("Создать PDF и посмотреть")
        // Page one of the PDF must hold at least one image object. Which image it is, is not
        // checked.
        org.apache.pdfbox.Loader.loadPDF(vm.openedPdf!!.file).use { assertTrue(it.getPage(0).resources.xObjectNames.any()) }
    }

    // Delete after confirmation; the library no longer lists it.
    @Test fun deleteProfile() {
        app.click("Пример: координатор")
        app.click("Удалить")
        app.click("Подтвердить")
        app.waitFor("Резюме удалено; отклики сохранены без привязки")
        assertFalse(app.has("Пример: координатор"))
        // Only the second sample is left in the book.
        assertEquals(listOf("Пример: первый опыт"), vm.book!!.profiles.map { it.title })
    }

    // Hide a section and move another up; the text résumé follows.
    @Test fun sections() {
        app.click("Пример: координатор")
        app.click("Разделы")
        // Toggling the print icon hides the skills section.
        app.clickIcon("Печатать: Навыки")
        app.clickIcon("Раздел выше: Образование")
        val text = textResume()
        assertFalse(text.contains("НАВЫКИ"))
        // Education must be present, at index 0 or later, and before work experience.
        assertTrue(text.indexOf("ОБРАЗОВАНИЕ") in 0 until text.indexOf("ОПЫТ РАБОТЫ"))
    }

    // Add, edit, move and delete entries of a section.
    @Test fun entries() {
        app.click("Пример: координатор")
        app.click("Разделы")
        app.clickIcon("Записи: Курсы")
        for (title in listOf("Курс A", "Курс C")) {
            app.click("Добавить запись")
            app.type("Название", title)
            app.click("Сохранить")
            app.waitFor(title)
        }
        // The first edit button belongs to Курс A, which becomes Курс B.
        app.click("Изменить")
        app.type("Название", "Курс B")
        app.click("Сохранить")
        val courses = { sample().sections.first { it.kind == "courses" }.entries.map { it.title } }
        assertEquals(listOf("Курс B", "Курс C"), courses())
        // Index 1 is the second entry's up arrow, which moves Курс C to the top.
        app.clickIcon("Запись выше", 1)
        assertEquals(listOf("Курс C", "Курс B"), courses())
        // Index 0 deletes the first entry, now Курс C.
        app.clickIcon("Удалить запись")
        app.waitFor("Запись удалена")
        assertEquals(listOf("Курс B"), courses())
    }

    // The letter tab saves the letter; its text file carries it.
    @Test fun letter() {
        app.click("Пример: координатор")
        app.click("Письмо")
        app.type("Компания", "ООО Ромашка")
        app.click("Сохранить")
        assertEquals("ООО Ромашка", sample().letter.company)
        app.click("Создать текст письма")
        val text = vm.latest!!.file.readText()
        // The letter text must carry both the new company and text already in the sample's letter.
        assertTrue(text.contains("ООО Ромашка") && text.contains("Хочу обсудить роль координатора"))
    }
}
