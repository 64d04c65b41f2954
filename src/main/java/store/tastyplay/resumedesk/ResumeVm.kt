/*
 * Holds the resume book and its generated files as Compose state, and runs every user action
 * through one guarded coroutine runner. Startup loads the stored book, its revision and any load
 * error on the IO dispatcher, then lists the generated outputs; every later action waits for that
 * load to finish. Edits build a new immutable book from the current one, commit it off the main
 * thread, and only then publish the book and the revision the commit returns. File actions go
 * through ResumeFiles and refresh the output list. Import takes two steps: read a file into a
 * preview, then confirm it to merge or restore.
 */
package store.tastyplay.resumedesk

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResumeVm(application: Application) : AndroidViewModel(application) {
    internal val store = ResumeStore(application)

    // Completed once the initial load has finished, successfully or not
    private val loaded = CompletableDeferred<Unit>()
    /**
     * Plain field rather than Compose state: it is not observed by the UI, only replaced together
     * with book after each successful commit or import.
     */
    var revision: String? = null
        private set
    val files = ResumeFiles(application)
    var book by mutableStateOf<CvBook?>(null)
        private set
    var loading by mutableStateOf(true)
        private set
    var busy by mutableStateOf(false)
        private set
    var error by mutableStateOf<String?>(null)
        private set
    var message by mutableStateOf<String?>(null)
        private set
    var outputs by mutableStateOf<List<CvOutput>>(emptyList())
        private set
    var latest by mutableStateOf<CvOutput?>(null)
        private set
    var openedPdf by mutableStateOf<CvOutput?>(null)
        private set
    var importPreview by mutableStateOf<CvImport?>(null)
        private set

    /**
     * The finally block matters: if loading throws, the flag still drops and loaded still
     * completes, so actions queued in work are not left waiting forever.
     */
    init {
        viewModelScope.launch {
            try {
                val load = withContext(Dispatchers.IO) { loadStore() }
                book = load.book
                revision = load.revision
                error = load.error
                outputs = withContext(Dispatchers.IO) { listOutputs() }
            } finally {
                loading = false
                loaded.complete(Unit)
            }
        }
    }

    fun clearMessage() {
        message = null
    }

    fun notify(text: String) {
        message = text
    }

    fun profile(id: String): CvProfile? = book?.profiles?.firstOrNull { it.id == id }

    /**
     * Runs one action at a time. Because busy is set before launching, a second call made while
     * one is running is dropped, not queued. Any exception, including failed require checks,
     * becomes the user-visible message, and the message text is taken from the exception.
     */
    private fun work(action: suspend () -> Unit) {
        if (busy) return
        busy = true
        viewModelScope.launch {
            try {
                loaded.await()
                action()
            } catch (e: Exception) {
                message = e.message ?: "Не удалось выполнить действие"
            } finally {
                busy = false
            }
        }
    }

    /**
     * Shared path for edits to the book. build runs inside the coroutine after the load, so it
     * sees the latest book. The new book is committed on IO before state changes; if the commit
     * throws, book and revision keep their old values and after is not called.
     */
    private fun change(
        build: (CvBook) -> CvBook,
        success: String = "Сохранено",
        after: () -> Unit = {},
    ) {
        work {
            val old = book ?: throw IllegalStateException("Книга не читается. Откройте «Файлы» для восстановления")
            val next = build(old)
            val rev = withContext(Dispatchers.IO) { commitNext(next) }
            book = next
            revision = rev
            message = success
            after()
        }
    }

    /**
     * after receives the id of the new profile, read as the last profile once the appended book
     * has been published.
     */
    fun addProfile(title: String, after: (String) -> Unit) {
        change({ old ->
            require(old.profiles.size < MAX_PROFILES) { "В книге уже 40 резюме" }
            val created = CvProfile(title = title.trim())
            old.copy(profiles = old.profiles + created)
        }, "Резюме создано") {
            after(book!!.profiles.last().id)
        }
    }

    fun copyProfile(id: String, after: (String) -> Unit) {
        change({ old ->
            require(old.profiles.size < MAX_PROFILES) { "В книге уже 40 резюме" }
            val source = old.profiles.first { it.id == id }
            old.copy(profiles = old.profiles + copiedProfile(source, " · копия"))
        }, "Независимая копия создана") {
            after(book!!.profiles.last().id)
        }
    }

    /**
     * The updatedAt value is never earlier than createdAt: if stamp() returns 100 and createdAt is
     * 150, updatedAt becomes 150.
     */
    fun editProfile(p: CvProfile, after: () -> Unit = {}) {
        change({ old ->
            require(old.profiles.any { it.id == p.id })
            old.copy(profiles = old.profiles.map {
                if (it.id == p.id) p.copy(updatedAt = max(stamp(), p.createdAt)) else it
            })
        }, after = after)
    }

    /**
     * Applications that pointed at the removed profile are kept, with an empty profileId instead
     * of being deleted.
     */
    fun deleteProfile(id: String) {
        change({ old ->
            val list = old.profiles.filterNot { it.id == id }
            val apps = old.applications.map {
                if (it.profileId == id) {
                    it.copy(profileId = "")
                } else {
                    it
                }
            }
            old.copy(profiles = list, applications = apps)
        }, "Резюме удалено; отклики сохранены без привязки")
    }

    fun setTheme(value: Int) {
        change({ it.copy(theme = value) }, "Тема сохранена")
    }

    /**
     * The limit of 15 applies only when adding. An entry whose id already exists is replaced in
     * place, even in a full section.
     */
    fun saveEntry(profileId: String, kind: String, entry: CvEntry, after: () -> Unit) {
        change({ old ->
            old.copy(profiles = old.profiles.map { p ->
                if (p.id == profileId) {
                    p.copy(updatedAt = max(stamp(), p.createdAt), sections = p.sections.map { s ->
                        if (s.kind != kind) return@map s
                        val exists = s.entries.any { it.id == entry.id }
                        if (!exists) require(s.entries.size < 15) { "В разделе уже 15 записей" }
                        val list = if (exists) s.entries.map { if (it.id == entry.id) entry else it } else s.entries + entry
                        s.copy(entries = list)
                    })
                } else p
            })
        }, after = after)
    }

    fun deleteEntry(profileId: String, kind: String, entryId: String) {
        change({ old ->
            old.copy(profiles = old.profiles.map { p ->
                if (p.id == profileId) {
                    p.copy(updatedAt = max(stamp(), p.createdAt), sections = p.sections.map { s ->
                        if (s.kind == kind) s.copy(entries = s.entries.filterNot { it.id == entryId }) else s
                    })
                } else p
            })
        }, "Запись удалена")
    }

    /**
     * A move removes the section and reinserts it at the target. With five sections, index 2 and
     * move +1, removeAt leaves four, and add at 3 puts it after the former fourth section, so the
     * two swap. Passing visible null leaves visibility as it is.
     */
    fun changeSection(profileId: String, kind: String, visible: Boolean? = null, move: Int = 0) {
        change({ old ->
            old.copy(profiles = old.profiles.map { p ->
                if (p.id != profileId) return@map p
                val list = p.sections.toMutableList()
                val index = list.indexOfFirst { it.kind == kind }
                require(index >= 0)
                if (visible != null) list[index] = list[index].copy(visible = visible)
                if (move != 0) {
                    val target = index + move
                    require(target in list.indices)
                    list.add(target, list.removeAt(index))
                }
                p.copy(updatedAt = max(stamp(), p.createdAt), sections = list)
            })
        })
    }

    /**
     * An id that is not found gives index -1 and fails the require. If no section has this kind,
     * nothing is moved, but updatedAt is still refreshed.
     */
    fun moveEntry(profileId: String, kind: String, id: String, direction: Int) {
        change({ old ->
            old.copy(profiles = old.profiles.map { p ->
                if (p.id != profileId) return@map p
                p.copy(updatedAt = max(stamp(), p.createdAt), sections = p.sections.map { s ->
                    if (s.kind != kind) return@map s
                    val list = s.entries.toMutableList()
                    val index = list.indexOfFirst { it.id == id }
                    val target = index + direction
                    require(index >= 0 && target in list.indices)
                    list.add(target, list.removeAt(index))
                    s.copy(entries = list)
                })
            })
        })
    }

    /**
     * The photo is encoded before the profile id is checked, and the commit goes through
     * commitImported, not change. A missing profile fails the require after encoding, and nothing
     * is saved.
     */
    fun importPhoto(profileId: String, uri: Uri) {
        work {
            val old = book ?: throw IllegalStateException("Книга не читается")
            val photo = withContext(Dispatchers.IO) { encodePhoto(uri) }
            val next = old.copy(profiles = old.profiles.map {
                if (it.id == profileId) {
                    it.copy(updatedAt = max(stamp(), it.createdAt), photo = photo)
                } else {
                    it
                }
            })
            require(next.profiles.any { it.id == profileId })
            val rev = withContext(Dispatchers.IO) { commitImported(next) }
            book = next
            revision = rev
            message = "Уменьшенная фотография сохранена"
        }
    }

    /**
     * Same add-or-replace rule as saveEntry: the limit on applications applies only when the id is
     * new.
     */
    fun saveApplication(a: CvApplication, after: () -> Unit) {
        change({ old ->
            val exists = old.applications.any { it.id == a.id }
            if (!exists) require(old.applications.size < MAX_APPLICATIONS) { "В журнале уже 100 откликов" }
            val list = if (exists) old.applications.map { if (it.id == a.id) a else it } else old.applications + a
            old.copy(applications = list)
        }, "Запись сохранена", after)
    }

    fun deleteApplication(id: String) {
        change(
            { it.copy(applications = it.applications.filterNot { x -> x.id == id }) },
            "Запись удалена",
        )
    }

    /**
     * make runs on IO. The output list is read again afterwards so that it includes the new file.
     * Only PDF output passes open as true, so only a PDF is shown at once.
     */
    private fun output(open: Boolean = false, make: () -> CvOutput) {
        work {
            val out = withContext(Dispatchers.IO) { make() }
            latest = out
            outputs = withContext(Dispatchers.IO) { listOutputs() }
            if (open) openedPdf = out
            message = "Файл готов. Сохраните его в выбранную папку"
        }
    }

    /**
     * An unknown profile id returns silently, and no busy state or message is set.
     */
    fun makePdf(id: String, letter: Boolean = false) {
        val p = profile(id) ?: return
        output(open = true) { files.pdf(p, letter) }
    }

    fun makeText(id: String, letter: Boolean = false) {
        val p = profile(id) ?: return
        output { files.text(p, letter) }
    }

    fun makeBackup() {
        val b = book ?: return
        output { files.backup(b) }
    }

    fun makeRecovery() {
        output { files.recovery(store.raw()) }
    }

    fun makePng(file: File, index: Int) {
        output { files.png(file, index) }
    }

    /**
     * Only opens the file if ResumeFiles reports it as owned and its extension is pdf. Otherwise
     * the call does nothing.
     */
    fun openPdf(out: CvOutput) {
        if (files.owned(out.file) && out.file.extension == "pdf") openedPdf = out
    }

    fun closePdf() {
        openedPdf = null
    }

    fun readImport(uri: Uri) {
        work { importPreview = withContext(Dispatchers.IO) { readImportFile(uri) } }
    }

    fun cancelImport() {
        importPreview = null
    }

    /**
     * Two cases. With no loaded book, the preview replaces it whole. Otherwise every imported
     * profile is added as a copy, with limits checked on the combined counts first.
     */
    fun confirmImport() {
        work {
            val preview = importPreview ?: return@work
            val old = book
            val next = if (old == null) {
                preview.book
            } else {
                require(old.profiles.size + preview.book.profiles.size <= MAX_PROFILES) {
                    "После импорта больше 40 резюме"
                }
                require(old.applications.size + preview.book.applications.size <= MAX_APPLICATIONS) {
                    "После импорта больше 100 откликов"
                }
                val profileCopies = preview.book.profiles.map {
                    copiedProfile(it, " · импорт")
                }
                // Maps each imported profile id to its copy's id, which lets each imported
                // application follow its profile. If imported profile a became x, an application
                // with profileId a gets x. An application with an unknown or empty profileId gets
                // an empty one. Each application also gets a fresh id from uid().
                val copyIds = preview.book.profiles.zip(profileCopies).associate { it.first.id to it.second.id }
                val applications = preview.book.applications.map {
                    it.copy(id = uid(), profileId = copyIds[it.profileId].orEmpty())
                }
                old.copy(profiles = old.profiles + profileCopies, applications = old.applications + applications)
            }
            // The old book is passed as well, and it is null in the restore case.
            val rev = withContext(Dispatchers.IO) { newRevision(old, next) }
            book = next
            revision = rev
            // The load error is cleared because a confirmed import leaves a usable book even when
            // the first load failed.
            error = null
            importPreview = null
            message = if (old == null) {
                "Книга восстановлена; исходный повреждённый файл сохранён отдельно"
            } else {
                "Добавлены независимые копии; исходные записи сохранены"
            }
        }
    }

    fun saveFile(out: CvOutput, uri: Uri) {
        work {
            withContext(Dispatchers.IO) { saveOutputFile(out, uri) }
            message = "Файл сохранён в выбранную папку"
        }
    }

    /**
     * latest and openedPdf are cleared only when they point at the deleted file, so other outputs
     * stay selected and open.
     */
    fun deleteOutput(out: CvOutput) {
        work {
            withContext(Dispatchers.IO) { deleteFile(out) }
            outputs = withContext(Dispatchers.IO) { listOutputs() }
            if (latest?.file == out.file) latest = null
            if (openedPdf?.file == out.file) openedPdf = null
            message = "Готовый файл удалён; резюме остаётся в книге"
        }
    }
}
