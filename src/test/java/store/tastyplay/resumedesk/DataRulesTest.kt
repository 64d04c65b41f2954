/*
 * Exercises the data classes directly, without the screen: ResumeCodec, ResumeStore, ResumeFiles,
 * ResumePhotos and ResumeRender each get one test. Every check either round-trips a valid value or
 * feeds a single bad input and expects the exact message the code throws. Each test builds its own
 * objects on the Robolectric application context. State passes between steps only through files
 * under filesDir and cacheDir, so the order of calls inside a test matters.
 */
package store.tastyplay.resumedesk

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The rules behind documents and files: the codec, the store, the export folder, photos and the PDF layout.
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Any Exception subtype satisfies the throw. A null message checks only that the block failed;
     * otherwise the wording must match exactly, so rewording a message in the code under test
     * breaks these tests.
     */
    private fun rejects(message: String?, block: () -> Unit) {
        val error = assertThrows(Exception::class.java) { block() }
        if (message != null) assertEquals(message, error.message)
    }

    @Test fun codecRejectsWhatItDoesNotWrite() {
        val good = ResumeCodec.encode(initialBook())
        assertEquals(initialBook().profiles.map { it.title }, ResumeCodec.decode(good).profiles.map { it.title })
        // Each edit parses the valid encoding afresh, so every rejection below comes from one
        // changed field and the edits never pile up.
        val edit = { change: (JSONObject) -> Unit -> JSONObject(good).also(change).toString() }
        val profile = { root: JSONObject -> root.getJSONArray("profiles").getJSONObject(0) }
        rejects("Неизвестные или отсутствующие поля в копии") { ResumeCodec.decode(edit { it.put("extra", 1) }) }
        rejects("Другая программа или версия копии") { ResumeCodec.decode(edit { it.put("version", 2) }) }
        // Read with the next line, 1.5 is refused as a damaged number, while 3 is refused as out
        // of range. Theme 2 is accepted, as the store test commits it.
        rejects("Число theme повреждено") { ResumeCodec.decode(edit { it.put("theme", 1.5) }) }
        rejects("Значение theme вне диапазона") { ResumeCodec.decode(edit { it.put("theme", 3) }) }
        rejects("Повтор или неверный ID резюме") { ResumeCodec.decode(edit { profile(it).put("id", "not-a-uuid") }) }
        rejects("Длинный текст или недопустимые символы") { ResumeCodec.decode(edit { profile(it).put("name", "a\nb") }) }
        // Only a line break is added to the photo value, and that alone must fail the encoding
        // check.
        rejects("Кодировка фото повреждена") { ResumeCodec.decode(edit { profile(it).put("photo", "AAAA\n") }) }
        // The profile lacks the first of blankSections(), and validate alone must refuse the
        // incomplete set.
        rejects("Состав разделов повреждён") { ResumeCodec.validate(CvBook(listOf(CvProfile(sections = blankSections().drop(1))))) }
        // Only the throw is checked here, not its message.
        rejects(null) { ResumeCodec.validate(CvBook(applications = listOf(CvApplication(profileId = uid(), company = "К", role = "Р")))) }
    }

    /**
     * load returns a book with its revision. A commit against that revision returns the next one,
     * and a second commit against the old revision is refused. Restore obeys the same revision
     * rule, even when the stored book cannot be read.
     */
    @Test fun storeChecksRevisionsAndRestoreKeepsTheOriginal() {
        val store = ResumeStore(context)
        val first = store.load()
        val next = store.commit(first.book!!.copy(theme = 2), first.revision)
        rejects("Книга изменилась. Перезапустите приложение перед сохранением") { store.commit(first.book!!, first.revision) }
        val book = File(context.filesDir, "resume-book.json").apply { writeText("[]") }
        // After the file is overwritten with "[]", load yields no book but still a revision. That
        // revision is the one restore accepts two steps later.
        val broken = store.load()
        assertEquals(null, broken.book)
        rejects("Книга изменилась; перезапустите приложение") { store.restore(initialBook(), next) }
        store.restore(initialBook(), broken.revision)
        assertEquals(2, store.load().book!!.profiles.size)
        // Restore moves the unreadable bytes into a single file under recovery, and the book file
        // is written again in place.
        assertEquals("[]", File(context.filesDir, "recovery").listFiles()!!.single().readText())
        assertTrue(book.exists())
    }

    @Test fun exportFolderLimitsAndOwnership() {
        val files = ResumeFiles(context)
        val out = files.text(initialBook().profiles[0], false)
        assertTrue(files.owned(out.file))
        // A path that climbs out of the folder with ".." is not owned, even though it starts
        // inside directory.
        assertFalse(files.owned(File(files.directory, "../resume-book.json")))
        // A file inside the folder is not owned if it ends in .tmp.
        assertFalse(files.owned(File(files.directory, "x.tmp").apply { writeText("x") }))
        // Saving the book file, which lies outside the export folder, must fail.
        rejects(null) { files.save(File(context.filesDir, "resume-book.json").apply { writeText("{}") }, Uri.fromFile(File(context.cacheDir, "x"))) }
        rejects("Для документа укажите имя и желаемую роль") { files.pdf(CvProfile(), false) }
        // With the output made above, these 59 make 60, the cap reached by backup on the next
        // line.
        repeat(59) { files.text(initialBook().profiles[0], true) }
        rejects("Готовых файлов уже 60. Удалите ненужные в разделе «Файлы»") { files.backup(initialBook()) }
        // all() still counts 60 while x.tmp sits in the folder, so files that are not owned are
        // left out of the list.
        assertEquals(60, files.all().size)
        // The refused backup leaves no half-written .cvbook.tmp behind.
        assertTrue(files.directory.listFiles()!!.none { it.name.endsWith(".cvbook.tmp") })
    }

    @Test fun photosAreBoundedAndChecked() {
        val source = File(context.cacheDir, "photo.png")
        source.outputStream().use { Bitmap.createBitmap(300, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = ResumePhotos.bitmap(ResumePhotos.fromUri(context, Uri.fromFile(source)))!!
        // The longest side is capped at 800: 300 × 800 / 900 = 266.67, expected as 267, so the
        // short side is rounded rather than cut off.
        assertEquals(267 to 800, photo.width to photo.height)
        // 16 shl 20 is 16 MiB. One byte more is refused from the file size alone, and the file
        // holds only zeros.
        rejects("Файл превышает допустимый размер") { ResumePhotos.fromUri(context, Uri.fromFile(File(context.cacheDir, "big").apply { writeBytes(ByteArray((16 shl 20) + 1)) })) }
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        ResumePhotos.validate(jpeg)
        // A valid 10×10 JPEG passes. Appending MAX_PHOTO_BYTES bytes to it is sure to pass the
        // limit.
        rejects("Фото больше 300 КиБ") { ResumePhotos.validate(jpeg + ByteArray(MAX_PHOTO_BYTES)) }
    }

    // A section heading never ends a page: it moves on with its first entry, whatever the text above it.
    @Test fun pdfHeadingsStayWithTheirEntries() {
        // Every section title in upper case, plus the heading of the summary.
        val headings = sectionNames.map { it.uppercase() } + "О СЕБЕ"
        // Eleven summary lengths, from 40 to 80 lines, move the page break across different
        // headings.
        for (lines in 40..80 step 4) {
            val profile = initialBook().profiles[0].copy(summary = "Строка.\n".repeat(lines).trim())
            val file = File(context.cacheDir, "r$lines.pdf").apply { ResumeRender.pdf(profile, this) }
            Loader.loadPDF(file).use { doc ->
                for (page in 1..doc.numberOfPages) {
                    val text = PDFTextStripper().apply { startPage = page; endPage = page }.getText(doc).lines().filter { it.isNotBlank() }
                    // The page's final non-blank line is dropped, and the line before it must not
                    // be a heading.
                    assertFalse("page $page of $lines lines ends with a heading", text.dropLast(1).last() in headings)
                }
            }
        }
    }
}
