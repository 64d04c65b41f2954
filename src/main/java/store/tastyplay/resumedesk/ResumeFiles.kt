/*
 * Keeps generated résumé outputs in a private exports folder. produce writes each one to a ".tmp"
 * sibling through the caller's callback, checks count and size limits, then renames it so listings
 * never show a partial file. pdf, text, backup, recovery and png all pass through produce; png
 * first draws a PDF page with renderPage. owned gates reads, saves and deletes to regular files
 * directly inside that folder, up to 30 MiB.
 */
package store.tastyplay.resumedesk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class ResumeFiles(private val context: Context) {
    val directory = File(context.filesDir, "exports").apply { mkdirs() }
    /**
     * Unknown extensions, such as "invalid" from recovery, fall back to the generic binary type.
     */
    fun mime(ext: String) = when (ext) {
        "pdf" -> "application/pdf"
        "txt" -> "text/plain"
        "png" -> "image/png"
        "cvbook" -> "application/json"
        else -> "application/octet-stream"
    }
    /**
     * Newest first; ".tmp" names are unfinished writes from produce and stay hidden. A null
     * listing yields an empty list.
     */
    fun all() = directory.listFiles().orEmpty().filter { it.isFile && !it.name.endsWith(".tmp") }
        .sortedByDescending { it.lastModified() }.map { CvOutput(it, mime(it.extension), it.name) }
    /**
     * Canonical parents are compared, so paths that resolve outside the folder through ".." or
     * links are rejected; 30L shl 20 is 30 MiB.
     */
    fun owned(file: File) = file.parentFile?.canonicalFile == directory.canonicalFile &&
        file.isFile && !file.name.endsWith(".tmp") && file.length() <= 30L shl 20
    fun produce(ext: String, title: String, write: (File) -> Unit): CvOutput {
        // Only finished files count, so with 59 present one more is still allowed.
        require(all().size < 60) { "Готовых файлов уже 60. Удалите ненужные в разделе «Файлы»" }
        val stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"))
        val file = File(directory, "cv-$stamp-${uid().take(6)}.$ext")
        val tmp = File(file.path + ".tmp")
        // Any failure, including the limit checks below, deletes the temp file and rethrows.
        try { write(tmp)
            require(tmp.length() <= 30L shl 20) { "Выходной файл больше 30 МиБ" }
            // Existing files plus the new one must fit in 100 MiB; for example, 95 MiB already
            // stored plus a 6 MiB output fails.
            require(all().sumOf { it.file.length() } + tmp.length() <= 100L shl 20) { "Готовые файлы занимают больше 100 МиБ" }
            // The rename comes after every check, so all() sees the file only when complete.
            check(tmp.renameTo(file)) { "Не удалось закончить файл" }
            return CvOutput(file, mime(ext), title)
        } catch (error: Exception) { tmp.delete(); throw error }
    }
    fun pdf(p: CvProfile, letter: Boolean): CvOutput {
        val title = if (letter) "Письмо: ${p.title}" else p.title
        return produce("pdf", title) { ResumeRender.pdf(p, it, letter) }
    }
    fun text(p: CvProfile, letter: Boolean) = produce("txt", if (letter) "Текст письма" else "Текст резюме") { it.writeText(ResumeRender.text(p, letter)) }
    /**
     * Validation runs inside the callback, so an invalid book throws and its temp file is removed.
     */
    fun backup(book: CvBook) = produce("cvbook", "Копия книги") { ResumeCodec.validate(book); it.writeText(ResumeCodec.encode(book)) }
    fun recovery(bytes: ByteArray) = produce("invalid", "Исходный файл восстановления") { it.writeBytes(bytes) }

    fun pageCount(file: File): Int {
        require(owned(file) && file.extension == "pdf")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { it.pageCount }
        }
    }

    fun renderPage(file: File, index: Int, width: Int = 900): Bitmap {
        require(owned(file) && file.extension == "pdf" && width in 300..1_500)
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                require(index in 0 until renderer.pageCount)
                renderer.openPage(index).use { page ->
                    val height = (page.height.toLong() * width / page.width).toInt()
                    require(height in 1..2_400)
                    val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    // Unpainted areas come out white rather than transparent.
                    picture.eraseColor(android.graphics.Color.WHITE)
                    // The caller never receives the bitmap on failure, so it is recycled here.
                    try { page.render(picture, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) } catch (error: Exception) { picture.recycle(); throw error }
                    picture
                }
            }
        }
    }

    fun png(file: File, index: Int): CvOutput =
        produce("png", "Страница ${index + 1}") { target ->
            val picture = renderPage(file, index, 1_500)
            // A false compress result fails the check, and produce then removes the temp file; the
            // bitmap is recycled either way.
            try { FileOutputStream(target).use { check(picture.compress(Bitmap.CompressFormat.PNG, 100, it)) } } finally { picture.recycle() }
        }

    fun readImport(uri: Uri): CvImport {
        // A null stream from the provider becomes an error instead of an empty import.
        val raw = context.contentResolver.openInputStream(uri)?.use { it.readBounded(ResumeCodec.MAX_BYTES) }
            ?: error("Копия не открывается")
        // A failed or empty name lookup falls back to a default label.
        val name = runCatching { context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null } }.getOrNull() ?: "Выбранный файл"
        return CvImport(ResumeCodec.decode(utf8(raw)), name.take(150))
    }

    fun save(file: File, uri: Uri) {
        require(owned(file))
        // "wt" truncates the target, so a longer existing document keeps no trailing bytes.
        context.contentResolver.openOutputStream(uri, "wt")?.use { stream ->
            file.inputStream().use { it.copyTo(stream) }
        } ?: error("Папка не приняла файл")
    }
    fun delete(file: File) { require(owned(file)); check(file.delete()) { "Не удалось удалить готовый файл" } }
}
