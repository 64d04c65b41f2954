// Stand-in for the Android host's PDF classes, which Robolectric lacks: shadows of PdfDocument, PdfRenderer and
// PdfRenderer.Page that hand the real work to Apache PDFBox. Test-only; the app calls the plain Android API.
package store.tastyplay.resumedesk.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.FileInputStream
import java.io.OutputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDType0Font
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.util.Matrix
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callConstructor

private typealias Op = PDPageContentStream.(PDDocument, PDFont) -> Unit

/** The page's Canvas: records, in order and with copies of paints and pixels, what PDFBox replays in writeTo. Coordinates are Android's (y down). */
private class PageCanvas(private val w: Int, private val h: Int) : Canvas() {
    val ops = mutableListOf<Op>()
    override fun getWidth() = w
    override fun getHeight() = h
    override fun drawColor(color: Int) = drawRect(0f, 0f, w.toFloat(), h.toFloat(), Paint().apply { this.color = color })
    override fun drawRect(r: RectF, p: Paint) = drawRect(r.left, r.top, r.right, r.bottom, p)
    override fun drawRect(l: Float, t: Float, r: Float, b: Float, p: Paint) {
        val (c, stroke, sw) = Triple(java.awt.Color(p.color), p.style == Paint.Style.STROKE, p.strokeWidth)
        ops += { _, _ -> setNonStrokingColor(c); setStrokingColor(c); setLineWidth(sw); addRect(l, t, r - l, b - t); if (stroke) stroke() else fill() }
    }
    override fun drawText(text: String, x: Float, y: Float, p: Paint) {
        val c = java.awt.Color(p.color); val size = p.textSize; val align = p.textAlign; val bold = (p.typeface?.style ?: 0) and Typeface.BOLD != 0 || p.isFakeBoldText // legacy isBold() is always false
        ops += { _, font ->
            val t = text.codePoints().toArray().joinToString("") { Character.toString(it).let { s -> if (runCatching { font.encode(s) }.isSuccess) s else "?" } }
            val dx = font.getStringWidth(t) / 1000 * size * when (align) { Paint.Align.CENTER -> 0.5f; Paint.Align.RIGHT -> 1f; else -> 0f }
            beginText(); setFont(font, size); setNonStrokingColor(c); setStrokingColor(c)
            setRenderingMode(if (bold) RenderingMode.FILL_STROKE else RenderingMode.FILL); setLineWidth(size / 30) // bold: outline the glyphs too
            setTextMatrix(Matrix(1f, 0f, 0f, -1f, x - dx, y)); showText(t); endText()
        }
    }
    override fun drawBitmap(b: Bitmap, left: Float, top: Float, p: Paint?) = drawBitmap(b, null, RectF(left, top, left + b.width, top + b.height), p)
    override fun drawBitmap(b: Bitmap, src: Rect?, dst: RectF, p: Paint?) {
        val s = src ?: Rect(0, 0, b.width, b.height)
        val px = IntArray(s.width() * s.height()).also { b.getPixels(it, 0, s.width(), s.left, s.top, s.width(), s.height()) }
        val opaque = px.all { it ushr 24 == 0xff }
        val img = BufferedImage(s.width(), s.height(), if (opaque) BufferedImage.TYPE_INT_RGB else BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, s.width(), s.height(), px, 0, s.width()) }
        val d = RectF(dst) // the app may reuse its RectF
        ops += { doc, _ -> drawImage(if (opaque) JPEGFactory.createFromImage(doc, img, 0.9f) else LosslessFactory.createFromImage(doc, img), d.left, d.bottom, d.width(), -d.height()) }
    }
}

/** Legacy graphics mode: nothing is rasterised; the page canvas records draw calls and writeTo turns them into PDF content (text as real Unicode text). */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Pair<PdfDocument.PageInfo, PageCanvas>>()

    /** a non-zero handle: the real close() then closes its CloseGuard and later calls see the document as closed */
    @Implementation fun nativeCreateDocument() = 1L

    @Implementation fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = PageCanvas(info.contentRect.width(), info.contentRect.height())
        pages += info to canvas
        return callConstructor(PdfDocument.Page::class.java, from(Canvas::class.java, canvas), from(PdfDocument.PageInfo::class.java, info))
    }

    @Implementation fun finishPage(page: PdfDocument.Page) {}

    @Implementation fun getPages(): List<PdfDocument.PageInfo> = pages.map { it.first }

    @Implementation fun writeTo(out: OutputStream) = PDDocument().use { doc ->
        val font = PDType0Font.load(doc, PDDocument::class.java.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"))
        for ((info, canvas) in pages) {
            val page = PDPage(PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat())).also(doc::addPage)
            val r = info.contentRect
            PDPageContentStream(doc, page).use { cs ->
                cs.transform(Matrix(1f, 0f, 0f, -1f, r.left.toFloat(), (info.pageHeight - r.top).toFloat())) // y down, origin at the content rect
                cs.addRect(0f, 0f, r.width().toFloat(), r.height().toFloat()); cs.clip()
                canvas.ops.forEach { it(cs, doc, font) }
            }
        }
        doc.save(out)
    }
}

/** Loads the whole file with PDFBox; pages render through PDFBox (Java2D) straight into the Bitmap's pixels. */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject lateinit var real: PdfRenderer
    lateinit var doc: PDDocument

    @Implementation fun __constructor__(input: ParcelFileDescriptor) { doc = input.use { Loader.loadPDF(FileInputStream(it.fileDescriptor).readBytes()) } }

    @Implementation fun getPageCount() = doc.numberOfPages

    @Implementation fun openPage(index: Int): PdfRenderer.Page =
        callConstructor(PdfRenderer.Page::class.java, from(PdfRenderer::class.java, real), from(Int::class.javaPrimitiveType, index))

    @Implementation fun close() = doc.close()
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var doc: PDDocument
    private var index = 0
    private val box get() = doc.getPage(index).mediaBox

    @Implementation fun __constructor__(renderer: PdfRenderer, index: Int) { doc = Shadow.extract<ShadowPdfRenderer>(renderer).doc; this.index = index }

    @Implementation fun getIndex() = index
    @Implementation fun getWidth() = box.width.toInt()
    @Implementation fun getHeight() = box.height.toInt()
    @Implementation fun close() {}

    /** Like the platform: the page (transform, or else fitted to destClip / the whole bitmap) is drawn over what the bitmap holds. */
    @Implementation fun render(dest: Bitmap, destClip: Rect?, transform: android.graphics.Matrix?, renderMode: Int) {
        val (w, h) = dest.width to dest.height
        val clip = destClip ?: Rect(0, 0, w, h)
        val at = transform?.let { m -> FloatArray(9).also(m::getValues).let { v -> AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5]) } }
            ?: AffineTransform(clip.width() / box.width.toDouble(), 0.0, 0.0, clip.height() / box.height.toDouble(), clip.left.toDouble(), clip.top.toDouble())
        val px = IntArray(w * h).also { dest.getPixels(it, 0, w, 0, 0, w, h) }
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, px, 0, w) }
        img.createGraphics().apply { clipRect(clip.left, clip.top, clip.width(), clip.height()); transform(at) }
            .also { PDFRenderer(doc).renderPageToGraphics(index, it); it.dispose() }
        dest.setPixels(img.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h)
    }
}
