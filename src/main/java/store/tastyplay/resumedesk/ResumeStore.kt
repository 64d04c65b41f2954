/*
 * Keeps a CvBook in one JSON file under the app's files directory, written through AtomicFile
 * under a single lock. Load and commit return the SHA-256 hex of the file bytes as a revision.
 * Commit and restore write only when the caller's expected revision equals the current file hash,
 * so a caller holding a stale revision fails instead of overwriting.
 */
package store.tastyplay.resumedesk

import android.content.Context
import android.util.AtomicFile
import java.io.File
import java.security.MessageDigest

class ResumeStore(context: Context) {
    private val base = File(context.filesDir, "resume-book.json")
    private val atomic = AtomicFile(base)
    private val lock = Any()

    private fun hash(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes)
        .joinToString("") { "%02x".format(it) }

    // The revision is the SHA-256 of the stored file, or null when it does not exist.
    private fun currentRevision(): String? = if (!base.exists()) null else base.inputStream().use { input ->
        val md = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            md.update(buffer, 0, read)
        }
        md.digest().joinToString("") { "%02x".format(it) }
    }

    fun load(): CvLoad = synchronized(lock) {
        try {
            // With no file and no .bak copy, expected null matches currentRevision, so the seed
            // book commits.
            if (!base.exists() && !File(base.path + ".bak").exists()) {
                val initial = initialBook()
                return CvLoad(initial, commit(initial, null))
            }
            val bytes = atomic.openRead().use { it.readBounded(ResumeCodec.MAX_BYTES) }
            CvLoad(ResumeCodec.decode(utf8(bytes)), hash(bytes))
        } catch (error: Exception) {
            // The current revision is still returned, so restore can pass its check after a failed
            // decode.
            CvLoad(null, currentRevision(), error.message ?: "Книга не читается")
        }
    }

    fun commit(book: CvBook, expected: String?): String = synchronized(lock) {
        ResumeCodec.validate(book)
        require(currentRevision() == expected) {
            "Книга изменилась. Перезапустите приложение перед сохранением"
        }
        val bytes = ResumeCodec.encode(book).toByteArray()
        val stream = atomic.startWrite()
        try {
            stream.write(bytes)
            atomic.finishWrite(stream)
        } catch (error: Exception) {
            // failWrite discards the partial write, so the previous file stays intact.
            atomic.failWrite(stream)
            throw error
        }
        // This equals what currentRevision will compute next, so the caller can commit again with
        // it.
        hash(bytes)
    }

    fun raw(): ByteArray = synchronized(lock) {
        require(base.length() <= 33554432L) { "Исходный файл больше 32 МиБ" }
        base.readBytes()
    }

    fun restore(book: CvBook, expected: String?): String = synchronized(lock) {
        require(currentRevision() == expected) { "Книга изменилась; перезапустите приложение" }
        // JVM monitors are reentrant, so calling raw and commit while holding the lock does not
        // deadlock.
        val original = raw()
        val recoveryDir = File(base.parentFile, "recovery").apply { mkdirs() }
        File(recoveryDir, "original-${uid()}.json.invalid").writeBytes(original)
        commit(book, expected)
    }
}
