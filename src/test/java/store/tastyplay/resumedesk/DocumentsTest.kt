/*
 * Drives the real activity through AppRule to turn the sample profile into text, PDF, PNG and
 * backup files, then checks the files themselves. It also checks the intents Robolectric captured
 * for saving and sharing. AppRule's click waits until the view model is idle, so vm.latest and
 * vm.openedPdf read right after a click already hold that click's output. makeText is the common
 * start: open the sample, go to the document tab and create the text résumé.
 */
package store.tastyplay.resumedesk

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    private val app = AppRule()
    @get:Rule val rule = app.rule
    /**
     * Looked up from the current activity on every access, never cached.
     */
    private val vm get() = app.vm

    private fun makeText(): CvOutput {
        app.click("Пример: координатор")
        app.click("Документ")
        app.click("Создать текст резюме")
        // latest is the output the view model produced last, here the text file.
        return vm.latest!!
    }

    // The PDF opens in the viewer; its pages turn; a page becomes a real PNG; the viewer closes.
    @Test fun pdfAndViewer() {
        app.click("Пример: координатор")
        // Seventy summary lines push the PDF past one page, so the page buttons below have
        // somewhere to go.
        app.type("Кратко о себе", "Строка о себе.\n".repeat(70))
        app.click("Сохранить")
        app.click("Документ")
        assertTrue(app.has("✓ Имя"))
        app.click("Создать PDF и посмотреть")
        val pdf = vm.openedPdf!!
        // PDFBox reads the file on its own, apart from the app's viewer. The page count it returns
        // builds the viewer's "Страница 1 / N" label.
        val pages = Loader.loadPDF(pdf.file).use {
            val text = PDFTextStripper().getText(it)
            assertTrue(text.contains("Алексей Примеров") && text.contains("ОПЫТ РАБОТЫ") && text.contains("ОБРАЗОВАНИЕ"))
            it.numberOfPages
        }
        assertTrue(pages > 1)
        app.waitFor("Страница 1 / $pages")
        app.click("Далее")
        app.waitFor("Страница 2 / $pages")
        app.click("Назад")
        app.waitFor("Страница 1 / $pages")
        app.click("PNG этой страницы")
        val png = vm.latest!!.file.readBytes()
        // The first four bytes must be the PNG signature: 0x89, then P, N, G.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
        val picture = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.size)
        // The width is fixed at 1500 and the height keeps the page ratio 842/595. 842 × 1500 / 595
        // = 2122.69, which integer division cuts to 2122.
        assertEquals(1500 to 842 * 1500 / 595, picture.width to picture.height)
        assertTrue(app.has("Сохранить готовый PNG"))
        app.clickIcon("Назад")
        // The icon closes the viewer, and openedPdf is cleared.
        assertNull(vm.openedPdf)
        app.click("Файлы")
        app.click("Просмотр PDF (beta)")
        // Opening from the files screen shows the PDF already made; no new one is rendered.
        assertEquals(pdf.file, vm.openedPdf!!.file)
    }

    // The text résumé holds the visible sections in order.
    @Test fun textResume() {
        val text = makeText().file.readText()
        assertTrue(text.startsWith("УЧЕБНЫЙ ПРИМЕР") && text.contains("Алексей Примеров"))
        // Work experience must come before education, and КУРСЫ must not appear at all for this
        // sample.
        assertTrue(text.indexOf("ОПЫТ РАБОТЫ") < text.indexOf("ОБРАЗОВАНИЕ") && !text.contains("КУРСЫ"))
    }

    // "Скачать" asks for a place with the file's name; the bytes land at the chosen uri.
    @Test fun saveText() {
        val out = makeText()
        app.click("Скачать")
        val target = File(app.compose.activity.cacheDir, "saved.txt")
        // answer replies to the save request with the target uri and returns that request. Its
        // EXTRA_TITLE holds the name it suggests.
        val request = app.answer(Uri.fromFile(target))
        assertEquals(out.file.name, request.getStringExtra(Intent.EXTRA_TITLE))
        app.waitFor("Файл сохранён в выбранную папку")
        // The saved bytes equal the output file byte for byte.
        assertArrayEquals(out.file.readBytes(), target.readBytes())
    }

    // "Поделиться" sends the file through the FileProvider, with its mime and read permission.
    @Test fun share() {
        makeText()
        app.click("Поделиться")
        val chooser = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://store.tastyplay.resumedesk.files", "${uri.scheme}://${uri.authority}")
        // Without the read grant, the receiving app could not open the content uri.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    // The files screen lists outputs newest first; a backup copy decodes; a file is deleted.
    @Test fun filesBackupAndDelete() {
        makeText()
        app.click("Файлы")
        app.click("Сделать копию книги")
        val backup = vm.latest!!
        assertEquals("cvbook", backup.file.extension)
        assertEquals(2, ResumeCodec.decode(backup.file.readText()).profiles.size)
        // The backup, made last, is listed before the text file.
        assertEquals(listOf("cvbook", "txt"), vm.outputs.map { it.file.extension })
        // The one clickable node beside "Скачать" that is neither Скачать nor Поделиться is the
        // card's remaining button. Index 0 is the first card, the backup.
        app.compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Скачать")) and !hasText("Скачать") and !hasText("Поделиться"))[0].performClick()
        // performClick does not wait the way AppRule.click does, so idle is called by hand.
        app.idle()
        app.waitFor("Готовый файл удалён; резюме остаётся в книге")
        assertFalse(backup.file.exists())
        assertEquals(listOf("txt"), vm.outputs.map { it.file.extension })
    }

    // An imported copy is previewed, then added as independent copies.
    @Test fun importCopy() {
        app.click("Файлы")
        app.click("Сделать копию книги")
        // The backup is copied under cacheDir, and the picker answer points at that copy.
        val copy = vm.latest!!.file.copyTo(File(app.compose.activity.cacheDir, "book.cvbook"))
        app.click("Импортировать копию")
        app.answer(Uri.fromFile(copy))
        app.waitFor("Резюме: 2", substring = true)
        app.click("Подтвердить")
        app.waitFor("Добавлены независимые копии; исходные записи сохранены")
        // Two originals plus two imported copies. Index 2 is the first import, its title marked
        // with the import suffix.
        assertEquals(4, vm.book!!.profiles.size)
        assertEquals("Пример: координатор · импорт", vm.book!!.profiles[2].title)
    }
}
