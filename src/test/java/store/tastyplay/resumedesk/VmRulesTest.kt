/*
 * Each test builds a ResumeVm over the application context, sometimes after committing a prepared
 * CvBook, and drives it through run. run clears the message, performs an action, pumps the main
 * looper until the VM settles, and returns the resulting message. Limits are checked by exact
 * message text, and state by reading vm.book back.
 */
package store.tastyplay.resumedesk

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The rules behind résumés and the journal, on ResumeVm with a real store.
@RunWith(RobolectricTestRunner::class)
class VmRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    private fun vm(book: CvBook? = null): ResumeVm {
        // With a book, it is committed first, passing the revision just loaded from the store, so
        // the new ResumeVm starts from that book.
        if (book != null) ResumeStore(context).run { commit(book, load().revision) }
        return ResumeVm(context).also { it.await() }
    }

    private fun ResumeVm.await() {
        // The looper is idled at least once, with a 2 ms sleep between rounds, until both busy and
        // loading are false.
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(2) } while (busy || loading)
    }

    private fun ResumeVm.run(action: ResumeVm.() -> Unit): String? { clearMessage(); action(); await(); return message }

    /**
     * Throws if the first profile has no courses section.
     */
    private fun courses(vm: ResumeVm) = vm.book!!.profiles[0].sections.first { it.kind == "courses" }.entries

    @Test fun profileLimitIs40() {
        // Exactly 40 profiles, so adding and copying are both refused and the stored count stays
        // 40.
        val vm = vm(CvBook(List(40) { CvProfile(title = "Р$it") }))
        assertEquals("В книге уже 40 резюме", vm.run { addProfile("Ещё") {} })
        assertEquals("В книге уже 40 резюме", vm.run { copyProfile(book!!.profiles[0].id) {} })
        assertEquals(40, ResumeStore(context).load().book!!.profiles.size)
    }

    @Test fun entryLimitIs15ButFullSectionsStillEdit() {
        val vm = vm()
        val id = vm.book!!.profiles[0].id
        repeat(15) { vm.run { saveEntry(id, "courses", CvEntry(title = "К$it")) {} } }
        assertEquals("В разделе уже 15 записей", vm.run { saveEntry(id, "courses", CvEntry(title = "К16")) {} })
        // Saving an existing entry's id replaces it, so editing index 3 of a full section succeeds
        // and the count stays 15.
        vm.run { saveEntry(id, "courses", courses(vm)[3].copy(title = "Новое")) {} }
        assertEquals(15 to "Новое", courses(vm).size to courses(vm)[3].title)
    }

    @Test fun sectionAndEntryMovesStayInBounds() {
        val vm = vm()
        val p = vm.book!!.profiles[0]
        val kinds = { vm.book!!.profiles[0].sections.map { it.kind } }
        vm.run { changeSection(p.id, "experience", move = -1) }
        vm.run { changeSection(p.id, "extra", move = 1) }
        // Moving the first section up and the last section down are no-ops.
        assertEquals(p.sections.map { it.kind }, kinds())
        // The move of -2 ends with skills first, just ahead of experience, and the same call hides
        // it.
        vm.run { changeSection(p.id, "skills", visible = false, move = -2) }
        assertEquals(listOf("skills", "experience"), kinds().take(2))
        assertFalse(vm.book!!.profiles[0].sections[0].visible)
        val skills = vm.book!!.profiles[0].sections[0].entries
        vm.run { moveEntry(p.id, "skills", skills[0].id, -1) }
        vm.run { moveEntry(p.id, "skills", skills[1].id, 1) }
        // Moving the first entry up and the second down change nothing, so skills holds exactly
        // two entries here; moving the second up then swaps them.
        assertEquals(skills, vm.book!!.profiles[0].sections[0].entries)
        vm.run { moveEntry(p.id, "skills", skills[1].id, -1) }
        assertEquals(skills.reversed(), vm.book!!.profiles[0].sections[0].entries)
    }

    @Test fun copiedProfileIsIndependent() {
        val source = initialBook().profiles[0]
        val copy = copiedProfile(source, " · копия")
        assertNotEquals(source.id, copy.id)
        assertTrue(copy.sections.flatMap { it.entries }.map { it.id }.none { id -> source.sections.any { s -> s.entries.any { it.id == id } } })
        assertEquals(source.sections.map { s -> s.entries.map { it.title } }, copy.sections.map { s -> s.entries.map { it.title } })
        assertFalse(copy.sample)
        // An 80-character title plus the suffix is still cut to 80.
        assertEquals(80, copiedProfile(source.copy(title = "Т".repeat(80)), " · копия").title.length)
    }

    @Test fun journalLimitDatesAndUnlinking() {
        val vm = vm()
        val linked = vm.book!!.profiles[0].id
        assertEquals("Дата: ГГГГ-ММ-ДД", vm.run { saveApplication(CvApplication(company = "А", role = "Р", date = "2026-02-30")) {} })
        // An impossible day and a two-digit year get the same format message.
        assertEquals("Дата: ГГГГ-ММ-ДД", vm.run { saveApplication(CvApplication(company = "А", role = "Р", date = "26-12-01")) {} })
        vm.run { saveApplication(CvApplication(profileId = linked, company = "А", role = "Р")) {} }
        vm.run { deleteProfile(linked) }
        // Deleting the linked profile keeps the application but clears its profileId.
        assertEquals("", vm.book!!.applications.single().profileId)
        val full = vm(CvBook(initialBook().profiles, List(100) { CvApplication(company = "К$it", role = "Р") }))
        assertEquals("В журнале уже 100 откликов", full.run { saveApplication(CvApplication(company = "Ещё", role = "Р")) {} })
        val first = full.book!!.applications[0]
        // With 100 applications a new one is refused, but saving an existing one replaces it in
        // place.
        full.run { saveApplication(first.copy(company = "Изменено")) {} }
        assertEquals("Изменено", full.book!!.applications[0].company)
    }
}
