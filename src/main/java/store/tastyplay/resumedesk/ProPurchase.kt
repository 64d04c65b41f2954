package store.tastyplay.resumedesk

import android.content.Context
import androidx.activity.ComponentActivity

/**
 * The one-time PRO purchase, kept on the device once the payment service has confirmed it.
 */
class ProPurchase(activity: ComponentActivity) {
    private val prefs = activity.getSharedPreferences("pro", Context.MODE_PRIVATE)
    fun active() = prefs.getBoolean("confirmed", false)
    fun confirm() { prefs.edit().putBoolean("confirmed", true).apply() }
}
