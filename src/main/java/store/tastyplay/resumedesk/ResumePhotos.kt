package store.tastyplay.resumedesk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

object ResumePhotos {
    /**
     * Reads at most 16 MiB, scales the longer side down to 800 px and lowers the JPEG quality until
     * the photo fits MAX_PHOTO_BYTES; returns it as Base64 without line breaks.
     */
    fun fromUri(context: Context, uri: Uri): String {
        val raw = context.contentResolver.openInputStream(uri)?.use { it.readBounded(16 shl 20) } ?: error("Фото не открывается")
        val source = BitmapFactory.decodeByteArray(raw, 0, raw.size) ?: throw IllegalArgumentException("Файл не похож на изображение")
        val scale = 800f / max(source.width, source.height)
        val picture = if (scale >= 1f) source else Bitmap.createScaledBitmap(source, max(1, (source.width * scale).roundToInt()),
            max(1, (source.height * scale).roundToInt()), true).also { source.recycle() }
        try {
            for (quality in 90 downTo 10 step 10) {
                val bytes = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
                if (bytes.size <= MAX_PHOTO_BYTES) return Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
            throw IllegalArgumentException("Фото не удаётся уменьшить до 300 КиБ")
        } finally { picture.recycle() }
    }

    // The caller owns the bitmap and recycles it.
    fun bitmap(photo: String): Bitmap? = Base64.decode(photo, Base64.NO_WRAP).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    fun validate(bytes: ByteArray) {
        require(bytes.size <= MAX_PHOTO_BYTES) { "Фото больше 300 КиБ" }
        val picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalArgumentException("Фото повреждено")
        picture.recycle()
    }
}
