/*
 * Starts the app on an unreadable book, written by AppRule's hook before the activity launches.
 * The test then walks the recovery path: the error, a raw copy of the bad file, and restore from
 * an imported copy. It checks that the restored book loads and that the bad bytes are kept
 * unchanged under recovery.
 */
package store.tastyplay.resumedesk

import android.net.Uri
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoveryTest {
    private val garbage = "{not a book".toByteArray()
    /**
     * The hook runs before the activity starts, so the first load already sees the bad bytes.
     */
    private val app = AppRule { File(it.filesDir, "resume-book.json").writeBytes(garbage) }
    @get:Rule val rule = app.rule

    // An unreadable book is reported, its raw copy is made, and a good copy restores it.
    @Test fun recoverAndRestore() {
        app.waitFor("Книга не читается")
        app.click("Открыть «Файлы» для восстановления")
        app.click("Сохранить исходный файл")
        // The saved copy is the unreadable file byte for byte.
        assertArrayEquals(garbage, app.vm.latest!!.file.readBytes())
        val copy = File(app.compose.activity.cacheDir, "good.cvbook").apply { writeText(ResumeCodec.encode(initialBook())) }
        app.click("Импортировать копию")
        app.answer(Uri.fromFile(copy))
        app.click("Подтвердить")
        app.waitFor("Книга восстановлена; исходный повреждённый файл сохранён отдельно")
        assertNull(app.vm.error)
        assertEquals(2, app.vm.book!!.profiles.size)
        // Restore leaves exactly one file in recovery, holding the bad bytes.
        val kept = File(app.compose.activity.filesDir, "recovery").listFiles()!!.single()
        assertArrayEquals(garbage, kept.readBytes())
    }
}
