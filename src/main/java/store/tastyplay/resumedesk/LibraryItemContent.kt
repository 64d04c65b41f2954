/*
 * Builds one clickable card for a library list entry with the profile's title, its role or a
 * placeholder, and a status hint, and opens that profile when tapped.
 */
package store.tastyplay.resumedesk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.LibraryItemContent(index: Int, items: List<CvProfile>, open: (CvProfile) -> Unit){
val profile = items[index]
// The lambda is remembered per callback and profile, so recompositions reuse one instance until
// either changes.
val onClick = remember(open, profile){ { open(profile) } }
Card(onClick=onClick,Modifier.fillMaxWidth()){Column(Modifier.padding(16.dp),verticalArrangement=Arrangement.spacedBy(5.dp)){

Title(profile.title)
Text(profile.role.ifBlank{"Роль ещё не указана"})
// Sample profiles get a fixed notice; for others, checklist entries whose second value is true are
// counted, so three such entries show "3 / 5".
Hint(
if(profile.sample) "Свой учебный пример • данные вымышлены" else "Сохранённая версия • ${checklist(profile).count{

it.second

}} / 5 пунктов заполнено"
)
Text("Открыть",color=MaterialTheme.colorScheme.primary)

}}

}
