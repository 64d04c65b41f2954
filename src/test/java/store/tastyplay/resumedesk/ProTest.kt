package store.tastyplay.resumedesk

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import store.tastyplay.resumedesk.stubs.LavaPayments

@RunWith(RobolectricTestRunner::class)
class ProTest {
    private val app = AppRule()
    @get:Rule val rule = app.rule

    // Makes the résumé PDF, closes the viewer and asks to save it from its file card.
    private fun savePdf(): CvOutput {
        app.click("Пример: координатор")
        app.click("Документ")
        app.click("Создать PDF и посмотреть")
        app.clickIcon("Назад")
        app.click("Скачать")
        return app.vm.latest!!
    }

    private fun confirmOffer() {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Without PRO: "Скачать" on a PDF toasts and offers PRO; nothing is saved; Lava answers unpaid.
    @Test fun pdfWithoutPro() {
        savePdf()
        assertEquals("Сохранение PDF — функция PRO", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app.compose.activity).nextStartedActivityForResult)
        confirmOffer()
        assertEquals("Lava не подтвердила оплату", ShadowToast.getTextOfLatestToast())
        assertFalse(ProPurchase(app.compose.activity).active())
    }

    // Buying PRO: after Lava confirms through the offer, saving the PDF reaches the chosen uri.
    @Test fun pdfWithPro() {
        LavaPayments.setPaidForTest(true)
        try {
            val pdf = savePdf()
            confirmOffer()
            assertEquals("PRO подключён", ShadowToast.getTextOfLatestToast())
            app.click("Скачать")
            val target = File(app.compose.activity.cacheDir, "saved.pdf")
            app.answer(Uri.fromFile(target))
            app.waitFor("Файл сохранён в выбранную папку")
            assertArrayEquals(pdf.file.readBytes(), target.readBytes())
        } finally {
            LavaPayments.setPaidForTest(false)
        }
    }
}
