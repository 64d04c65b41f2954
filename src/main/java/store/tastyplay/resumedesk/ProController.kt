package store.tastyplay.resumedesk

import android.app.AlertDialog
import android.widget.Toast
import androidx.activity.ComponentActivity
import store.tastyplay.resumedesk.stubs.LavaPayments

/**
 * The PRO offer of one activity: what PRO unlocks, and a button that asks Lava to confirm the purchase.
 */
class ProController(private val activity: ComponentActivity) {
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle("PRO")
            .setMessage("Сохранение и передача PDF и PNG. Разовая покупка через Lava; для подтверждения нужен интернет.")
            .setPositiveButton("Купить через Lava") { _, _ -> confirm() }
            .setNegativeButton("Закрыть", null)
            .show()
    }

    private fun confirm() {
        val paid = LavaPayments.confirmPurchase()
        if (paid) {
            ProPurchase(activity).confirm()
            ProUi.revision++
        }
        Toast.makeText(activity, if (paid) "PRO подключён" else "Lava не подтвердила оплату", Toast.LENGTH_LONG).show()
    }
}
