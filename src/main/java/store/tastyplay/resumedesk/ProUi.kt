/*
 * Keeps one ProController per activity in a concurrent map, filled by install and emptied by
 * release; show and guard only reach a controller after install.
 */
package store.tastyplay.resumedesk

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.ConcurrentHashMap

object ProUi {
    private val controllers = ConcurrentHashMap<ComponentActivity, ProController>()
    var revision by mutableIntStateOf(0)
    /**
     * Installing twice for the same activity keeps the first controller.
     */
    fun install(activity: ComponentActivity) { if (!controllers.containsKey(activity)) controllers[activity] = ProController(activity) }
    fun release(activity: ComponentActivity) { controllers.remove(activity) }
    fun show(activity: ComponentActivity) { controllers[activity]?.show() }
    /**
     * If ProPurchase reports inactive, guard skips the action, shows a long toast with the scope
     * text, and calls show.
     */
    fun guard(activity: ComponentActivity, scope: String, action: () -> Unit) { if (ProPurchase(activity).active()) action() else { Toast.makeText(activity, "$scope — функция PRO", Toast.LENGTH_LONG).show(); show(activity) } }
}
