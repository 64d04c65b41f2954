/*
 * Lays out a CV profile, or its cover letter, as positioned text lines and coloured rectangles
 * collected into CvPage objects, then paints those pages onto 595 by 842 point pages of an Android
 * PdfDocument and writes it to a file. Layout and painting are separate passes: pdf first fills
 * the page list through the nested helpers next, room, block and heading, which share the mutable
 * page and y cursor, and only then draws. wrap measures text with the same paint settings used for
 * drawing, so wrapped lines fit when painted. text produces the same content in the same order as
 * plain text.
 */
package store.tastyplay.resumedesk

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import java.io.File
import kotlin.math.max
import kotlin.math.min

object ResumeRender {
    private val colors = listOf(Color.rgb(35, 79, 107), Color.rgb(47, 105, 80), Color.rgb(144, 78, 57), Color.rgb(56, 64, 71))
    private val ink = Color.rgb(30, 39, 46)
    private fun paint(size: Float, bold: Boolean = false, color: Int = ink) = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = size; this.color = color; typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL) }
    /**
     * Returns one string per output line; an empty source line stays as an empty string so blank
     * paragraphs keep their spacing.
     */
    private fun wrap(value: String, width: Float, size: Float, bold: Boolean): List<String> {
        val draw = paint(size, bold)
        val out = mutableListOf<String>()
        for (raw in value.replace("\t", "    ").split('\n')) {
            var text = raw
            if (text.isEmpty()) { out += ""; continue }
            while (text.isNotEmpty()) {
                // The count is forced to at least 1 so the loop always consumes text, even when
                // one character is wider than the width.
                var end = draw.breakText(text, true, width, null).coerceAtLeast(1)
                // Moves the break back to the last space before the measured end, unless that
                // space is at index 0, in which case the measured cut is kept.
                if (end < text.length) text.lastIndexOf(' ', end - 1).takeIf { it > 0 }?.let { end = it }
                // Stepping back before a high surrogate keeps an emoji or other surrogate pair
                // whole on the next line.
                if (end < text.length && end > 1 && text[end - 1].isHighSurrogate()) end--
                out += text.take(end)
                // Leading spaces left by a word break are removed so continuation lines start
                // flush.
                text = text.drop(end).trimStart()
            }
        }
        return out
    }

    fun pdf(p: CvProfile, file: File, letter: Boolean = false) {
        require(p.name.isNotBlank() && p.role.isNotBlank()) { "Для документа укажите имя и желаемую роль" }
        require(!letter || p.letter.body.isNotBlank()) { "Сначала напишите текст письма" }
        val accent = colors[p.accent]
        // For example, template 2 with large text gives base 10.5 × 1.13 ≈ 11.87, and the other
        // templates give 11.5 at normal size.
        val scale = if (p.largeText) 1.13f else 1f
        val base = (if (p.template == 2) 10.5f else 11.5f) * scale
        val pages = mutableListOf<CvPage>()
        var page = CvPage()
        var y = 48f
        // Continuation pages start with a short header naming the person and document kind
        fun next(first: Boolean = false) { require(pages.size < 40) { "Документ больше 40 страниц" }; page = CvPage().also { pages += it }; y = 48f; if (!first) { val top = "${p.name} · ${if (letter) "письмо" else "резюме"}"; wrap(top, 511f, 9f, false).forEach { page.lines += CvLine(it, 42f, y, 9f, false, accent); y += 13f }; y += 13f } }
        // Starts a new page when the next line's advance would pass the 790 point limit, leaving
        // the bottom margin for the page number.
        fun room(size: Float) { if (y + size > 790f) next() }
        next(first = true)
        val withPhoto = !letter && p.showPhoto && p.photo.isNotEmpty()
        page.photo = withPhoto
        if (p.template == 1) page.rules += CvRule(0f, 0f, 595f, 7f, accent)
        // With a photo, name and role wrap at 409 points so they stay left of the 473 to 553 photo
        // box.
        val textRight = if (withPhoto) 409f else 511f
        fun block(value: String, size: Float = base, bold: Boolean = false, color: Int = ink, width: Float = 511f, after: Float = 5f) {
            // For example, at base 11.5 on template 0 each line advances 11.5 × 1.45 = 16.675
            // points.
            val step = size * if (p.template == 2) 1.34f else 1.45f
            for (line in wrap(value, width, size, bold)) { room(step); page.lines += CvLine(line, 42f, y, size, bold, color); y += step }
            y += after
        }
        // Reserving eight base lines (the heading and an entry's 4.5 lines) keeps a heading from being left alone at the
        // bottom of a page. The classic rule sits in the gap under the heading, above the next line's glyphs.
        fun heading(value: String) { room(8 * base); y += 8f; if (p.template == 1) page.rules += CvRule(36f, y - base + 1, 3f, base + 3, accent); block(value, base + 1, true, accent, after = 7f); if (p.template == 0) page.rules += CvRule(42f, y - 16, 511f, .6f, Color.rgb(205, 218, 225)) }
        block(p.name, if (p.template == 2) 18f else 21f, true, accent, width = textRight, after = 4f)
        block(if (letter) "Сопроводительное письмо · ${p.role}" else p.role, 13f, width = textRight, after = 8f)
        // Pushes the contacts below the photo box, whose bottom is at 122, once the name and role
        // are placed.
        if (withPhoto) y = max(y, 137f)
        listOf(p.city, p.email, p.phone, p.links).filter { it.isNotBlank() }.forEach { block(it, 10f, after = 2f) }
        y += 8f; page.rules += CvRule(42f, y, 511f, if (p.template == 2) .6f else 1.5f, accent); y += 18f
        if (p.sample) block("Учебный пример: данные вымышлены.", 9f, color = Color.rgb(114, 74, 44), after = 10f)
        if (letter) {
            p.letter.let { value -> listOf(value.company, value.recipient).filter { it.isNotBlank() }.forEach { block(it, base, true) }; y += 9f; block(value.greeting, after = 10f); block(value.body, after = 16f); block(value.closing); block(p.name, base, true) }
        } else {
            if (p.summary.isNotBlank()) { heading("О СЕБЕ"); block(p.summary, after = 7f) }
            for (section in p.sections.filter { it.visible && it.entries.isNotEmpty() }) {
                heading(section.title.uppercase())
                for (entry in section.entries) {
                    // Requests room for about four and a half lines so an entry's title is not
                    // stranded at a page foot.
                    room(4.5f * base)
                    block(entry.title, bold = true, after = 1f)
                    if (entry.subtitle.isNotBlank()) block(entry.subtitle, after = 1f)
                    if (entry.period.isNotBlank()) block(entry.period, 9.5f, color = accent, after = 4f)
                    if (entry.body.isNotBlank()) block(entry.body, after = 5f)
                    y += 5f
                }
            }
        }
        // The bitmap is decoded only when a photo is shown, and it is recycled in the finally
        // block even if writing fails.
        val portrait = if (withPhoto) ResumePhotos.bitmap(p.photo) else null
        val doc = PdfDocument()
        try {
            pages.forEachIndexed { index, value ->
                val info = PdfDocument.PageInfo.Builder(595, 842, index + 1).create()
                val out = doc.startPage(info)
                out.canvas.drawColor(Color.WHITE)
                value.rules.forEach { out.canvas.drawRect(it.x, it.y, it.x + it.w, it.y + it.h, Paint().apply { color = it.color }) }
                if (value.photo && portrait != null) {
                    val box = RectF(473f, 42f, 553f, 122f)
                    // Scales the photo to fit inside the 80 point box without cropping. A 160 by
                    // 240 image gets ratio min(0.5, 0.333) = 0.333, so it is drawn 53.3 by 80,
                    // centred horizontally.
                    val ratio = min(box.width() / portrait.width, box.height() / portrait.height)
                    val w = portrait.width * ratio; val h = portrait.height * ratio
                    out.canvas.drawBitmap(portrait, null, RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2), Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
                }
                value.lines.forEach { line -> out.canvas.drawText(line.text, line.x, line.y, paint(line.size, line.bold, line.color)) }
                // Numbers each page as "current / total" in grey at the lower right.
                out.canvas.drawText("${index + 1} / ${pages.size}", 519f, 816f, paint(9f, color = Color.GRAY))
                doc.finishPage(out)
            }
            // The document is written only after every page is finished, and use closes the
            // stream.
            file.outputStream().use(doc::writeTo)
        } finally { portrait?.recycle(); doc.close() }
    }

    /**
     * Follows the PDF's order and filters, with section headings and entries separated by blank
     * lines, but it does not run the name, role or body checks that pdf does.
     */
    fun text(p: CvProfile, letter: Boolean = false): String = buildString {
        if (p.sample) appendLine("УЧЕБНЫЙ ПРИМЕР: данные вымышлены.\n")
        appendLine(p.name); appendLine(p.role); listOf(p.city, p.email, p.phone, p.links).filter { it.isNotBlank() }.forEach(::appendLine); appendLine()
        if (letter) { p.letter.let { if (it.company.isNotBlank()) appendLine(it.company); if (it.recipient.isNotBlank()) appendLine(it.recipient); appendLine(); appendLine(it.greeting); appendLine(); appendLine(it.body); appendLine(); appendLine(it.closing); appendLine(p.name) } }
        else {
            // The chained also calls only sequence the appends: heading, summary, then a blank
            // line.
            if (p.summary.isNotBlank()) appendLine("О СЕБЕ").also { appendLine(p.summary).also { appendLine() } }
            p.sections.filter { it.visible && it.entries.isNotEmpty() }.forEach { section ->
                appendLine(section.title.uppercase())
                section.entries.forEach { entry -> appendLine(entry.title); if (entry.subtitle.isNotBlank()) appendLine(entry.subtitle); if (entry.period.isNotBlank()) appendLine(entry.period); if (entry.body.isNotBlank()) appendLine(entry.body); appendLine() }
            }
        }
    }
}
