/*
 * Registers this activity with ProUi, then shows ResumeApp inside ProShell, bound to a ResumeVm
 * held by ViewModelProvider across configuration changes.
 */
package store.tastyplay.resumedesk

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so show and guard calls from the composed UI find this
        // activity's controller.
        ProUi.install(this)
        enableEdgeToEdge()
        val vm = ViewModelProvider(this)[ResumeVm::class.java]
        setContent { ProShell { ResumeApp(vm) } }
    }
}
