/*
 * Builds the whole Compose interface of the résumé app. ResumeApp keeps the navigation state in
 * remembered holders: route, open profile id, profile tab, the form's dirty flag and pending save,
 * the file name awaiting a save, and the chosen section and entry. It picks one screen per
 * composition and passes vm, the save and share callbacks and the open-profile handler down to it.
 * Edits on the data and letter tabs are only written when the pending action in ResumeFormAction
 * runs, and drop discards them on any navigation. Saving and sharing PDF or PNG go through
 * ProUi.guard first, while the other file kinds skip it.
 */
package store.tastyplay.resumedesk

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.tastyplay.resumedesk.ComposableSingletonsResumeUiKt as L

/**
 * Full-width card holding a padded column with 8 dp between children; most screens group their
 * fields in it.
 */
@Composable
fun Panel(content: @Composable ColumnScope.() -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
fun Title(text: String) = Text(text, style = MaterialTheme.typography.titleMedium)

@Composable
fun Hint(text: String) = Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

/**
 * Two rows for one section: title, entry count and print switch, then reorder buttons and the
 * entries button. Up is disabled at index 0 and down at profile.sections.lastIndex, so with three
 * sections the middle one (index 1) can move both ways. Every control is disabled while vm.busy.
 */
@Composable
fun SectionPanelContent(section: CvSection, vm: ResumeVm, profile: CvProfile, open: (CvSection) -> Unit, index: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) { Title(section.title); Hint("Записей: ${section.entries.size}") }
        Switch(section.visible, SectionVisibilityChanged(vm, profile, section), Modifier.semantics { contentDescription = "Печатать: ${section.title}" }, enabled = !vm.busy)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(MoveSectionUpAction(vm, profile, section), enabled = index > 0 && !vm.busy) { MoveUpIconContent(section)() }
        IconButton(MoveSectionDownAction(vm, profile, section), enabled = index < profile.sections.lastIndex && !vm.busy) {
            Icon(Icons.Outlined.ArrowDownward, "Раздел ниже: " + section.title)
        }
        Box(Modifier.weight(1f))
        TextButton({ open(section) }, Modifier.semantics { contentDescription = "Записи: ${section.title}" }, enabled = !vm.busy, content = L.entriesLabel)
    }
}

/**
 * Forgets the pending save and clears the dirty flag. Every route change and tab switch calls it,
 * so unsaved edits are discarded rather than applied to whatever is shown next.
 */
private fun drop(formSave: ResumeFormAction, formDirtyState: MutableState<Boolean>) {
    formSave.action = null
    formDirtyState.value = false
}

/**
 * Drops the pending form first, so a save built for the previous profile cannot run after
 * profileIdState changes. It then opens the new profile on tab 0 under route "profile".
 */
internal fun resumeAppOpenProfile(
    formSave: ResumeFormAction,
    profileIdState: MutableState<String?>,
    profileTabState: MutableIntState,
    routeState: MutableState<String>,
    formDirtyState: MutableState<Boolean>,
    id: String
) {
    drop(formSave, formDirtyState)
    profileIdState.value = id
    profileTabState.intValue = 0
    routeState.value = "profile"
}

internal fun resumeAppSave(
    context: Context,
    savePdf: ManagedActivityResultLauncher<String, Uri?>,
    saveText: ManagedActivityResultLauncher<String, Uri?>,
    savePng: ManagedActivityResultLauncher<String, Uri?>,
    saveBook: ManagedActivityResultLauncher<String, Uri?>,
    saveOther: ManagedActivityResultLauncher<String, Uri?>,
    pendingName: MutableState<String>,
    out: CvOutput
) {
    // pendingName is set before the picker launches because the shared result callback in
    // ResumeApp finds the output by that name once the user picks a place.
    val launch = { launcher: ManagedActivityResultLauncher<String, Uri?> -> pendingName.value = out.file.name; launcher.launch(out.file.name) }
    // Chooses the launcher by file extension, so the created document gets that launcher's MIME
    // type; unknown extensions fall back to saveOther. For pdf and png, context must be a
    // ComponentActivity or the cast throws.
    when (out.file.extension) {
        "pdf" -> ProUi.guard(context as ComponentActivity, "Сохранение PDF") { launch(savePdf) }
        "png" -> ProUi.guard(context as ComponentActivity, "Сохранение PNG") { launch(savePng) }
        "txt" -> launch(saveText)
        "cvbook" -> launch(saveBook)
        else -> launch(saveOther)
    }
}

internal fun resumeAppShare(context: Context, vm: ResumeVm, out: CvOutput) {
    // Turns the file into a content URI under the authority package name plus ".files" and grants
    // the receiving app read access. Any exception from FileProvider or startActivity, for example
    // a file outside the provider's paths, becomes a vm message instead of a crash.
    val send = {
        try {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".files", out.file)
            val intent = Intent(Intent.ACTION_SEND).setType(out.mime).putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, out.title))
        } catch (error: Exception) {
            vm.notify(error.message ?: "Не удалось передать файл")
        }
    }
    // Only PDF and PNG sharing is guarded; for "png" the label becomes "Передача PNG". Text and
    // book files are sent directly.
    if (out.file.extension == "pdf" || out.file.extension == "png") ProUi.guard(context as ComponentActivity, "Передача ${out.file.extension.uppercase()}", send) else send()
}

@Composable
fun ResumeApp(vm: ResumeVm) {
    // theme 1 forces light and 2 forces dark; 0, any other value and a null book follow the system
    // setting.
    val dark = when (vm.book?.theme) { 1 -> false; 2 -> true; else -> isSystemInDarkTheme() }
    MaterialTheme(if (dark) darkColorScheme() else lightColorScheme()) {
        val context = LocalContext.current
        // These holders are kept by remember, so they survive recomposition, and the routes
        // "library", "profile", "section", "entry", "journal", "files" and "about" are plain
        // strings compared below.
        val route = remember { mutableStateOf("library") }
        val profileId = remember { mutableStateOf<String?>(null) }
        val profileTab = remember { mutableIntStateOf(0) }
        val formDirty = remember { mutableStateOf(false) }
        val formSave = remember { ResumeFormAction() }
        val pendingName = remember { mutableStateOf("") }
        val sectionKind = remember { mutableStateOf("") }
        val entryId = remember { mutableStateOf("") }
        val snackbar = remember { SnackbarHostState() }
        // One callback serves all five save launchers. A cancelled picker gives a null uri and
        // nothing is written; if no output still carries pendingName, nothing is written either.
        val saved: (Uri?) -> Unit = { uri -> vm.outputs.firstOrNull { it.file.name == pendingName.value }?.let { out -> uri?.let { vm.saveFile(out, it) } } }
        val savePdf = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf"), saved)
        val saveText = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain"), saved)
        val savePng = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("image/png"), saved)
        val saveBook = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json"), saved)
        val saveOther = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream"), saved)
        // The photo goes to the profile open when the picker returns; it is skipped if the user
        // cancelled or no profile id is set.
        val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            val id = profileId.value
            if (uri != null && id != null) vm.importPhoto(id, uri)
        }
        // Only a picked document is handed to readImport; a cancelled picker does nothing.
        val openBook = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(vm::readImport) }
        val save = resumeAppSaveAction(context, savePdf, saveText, savePng, saveBook, saveOther, pendingName)
        val share = resumeAppShareAction(context, vm)
        // Remembered once with the same state holders, so the handler stays valid across
        // recompositions.
        val open = remember { ResumeAppOpenProfile(formSave, profileId, profileTab, route, formDirty) }
        // Every route change through go discards the pending form before switching.
        val go = { to: String -> drop(formSave, formDirty); route.value = to }
        // Keyed on the message: shows it, suspends until the snackbar ends, then clears it. A new
        // message restarts the effect and cancels the snackbar still showing.
        LaunchedEffect(vm.message) {
            vm.message?.let { snackbar.showSnackbar(it); vm.clearMessage() }
        }
        Scaffold(snackbarHost = { SnackbarHost(snackbar) }, bottomBar = {
            NavigationBar {
                listOf(Triple("library", "Резюме", Icons.Outlined.Description), Triple("journal", "Отклики", Icons.Outlined.Work),
                    Triple("files", "Файлы", Icons.Outlined.Folder), Triple("about", "О приложении", Icons.Outlined.Info)).forEach { (key, label, icon) ->
                    val selected = route.value == key || key == "library" && route.value in listOf("profile", "section", "entry")
                    // The open PDF is closed first because an open PDF outranks every route in the
                    // when below, and the tab would otherwise seem to do nothing.
                    NavigationBarItem(selected, { vm.closePdf(); go(key) }, { Icon(icon, null) }, label = { Text(label) })
                }
            }
        }) { padding ->
            Column(Modifier.padding(padding).fillMaxSize()) {
                if (vm.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
                val error = vm.error
                // The unreadable-book panel appears on every route except "files", which shows the
                // error in its own panel along with the recovery button.
                if (error != null && route.value != "files") Box(Modifier.padding(16.dp)) {
                    Panel {
                        Title("Книга не читается")
                        Text(error)
                        Button({ go("files") }) { Text("Открыть «Файлы» для восстановления") }
                    }
                }
                val opened = vm.openedPdf
                val profile = profileId.value?.let(vm::profile)
                // Order decides the screen: an open PDF wins over any route, then journal, files
                // and about. If no profile resolves, for example a null id or a deleted profile,
                // the library shows even on profile, section or entry routes.
                when {
                    opened != null -> PdfScreen(vm, opened, save, share)
                    route.value == "journal" -> JournalScreen(vm)
                    route.value == "files" -> FilesScreen(vm, save, share) { openBook.launch(arrayOf("application/json", "application/octet-stream")) }
                    route.value == "about" -> AboutScreen(vm)
                    profile == null || route.value == "library" -> LibraryScreen(vm, open)
                    // Back returns to the profile; choosing an entry stores its id before
                    // switching to "entry", so EntryScreen reads the right id.
                    route.value == "section" -> SectionScreen(vm, profile, sectionKind.value, { route.value = "profile" }) { id -> entryId.value = id; route.value = "entry" }
                    route.value == "entry" -> EntryScreen(vm, profile, sectionKind.value, entryId.value) { route.value = "section" }
                    else -> ProfileScreen(vm, profile, profileTab, { go("library") }, open, { drop(formSave, formDirty) }) { tab ->
                        when (tab) {
                            0 -> DataTab(vm, profile, formSave, formDirty) { pickPhoto.launch("image/*") }
                            1 -> Screen {
                                item(content = L.sectionsHint)
                                // Items are keyed by section kind, so kinds must be unique within
                                // a profile for the lazy list keys to be valid.
                                items(profile.sections.size, { profile.sections[it].kind }) { index ->
                                    SectionItem(profile.sections, profile, vm, { OpenSectionAction({ kind -> sectionKind.value = kind; route.value = "section" }, it)() }, index)
                                }
                            }
                            2 -> LetterTab(vm, profile, formSave, formDirty, save, share)
                            else -> DocumentTab(vm, profile, save, share)
                        }
                    }
                }
            }
        }
        // Shown over any screen while an import preview exists, with its file name and counts of
        // profiles and applications. Dismissing it cancels the import the same way the cancel
        // button does.
        vm.importPreview?.let { preview ->
            AlertDialog(
                onDismissRequest = vm::cancelImport,
                title = { Text("Импорт копии") },
                text = { Text("${preview.filename}\nРезюме: ${preview.book.profiles.size}\nОтклики: ${preview.book.applications.size}") },
                confirmButton = { TextButton(vm::confirmImport, enabled = !vm.busy, content = L.confirmLabel) },
                dismissButton = { TextButton(vm::cancelImport, content = L.cancelImportLabel) }
            )
        }
    }
}

/**
 * Shared scrolling list with 16 dp padding and 12 dp between items.
 */
@Composable
private fun Screen(content: LazyListScope.() -> Unit) =
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp), content = content)

@Composable
private fun TopRow(back: () -> Unit, title: String, actions: @Composable RowScope.() -> Unit = {}) {
    // The title takes the remaining width on one line with an ellipsis, so the back button and
    // actions stay visible.
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(back, content = L.backIcon)
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        actions()
    }
}

/**
 * lines = true gives a multi-line field at least three lines tall; otherwise the field is
 * single-line.
 */
@Composable
private fun Field(label: String, value: String, lines: Boolean = false, change: (String) -> Unit) =
    OutlinedTextField(value, change, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = !lines, minLines = if (lines) 3 else 1)

// A button that shows the current choice and opens a menu of names; none, when given, is the menu's first item (index -1).
@Composable
private fun Choice(label: String, names: List<String>, selected: Int, none: (@Composable () -> Unit)? = null, pick: (Int) -> Unit) {
    // The menu's open state belongs to this Choice alone, so several choices on one screen open
    // independently.
    var expanded by remember { mutableStateOf(false) }
    Box {
        OutlinedButton({ expanded = true }) {
            Text("$label: ")
            // A selection outside names, such as -1, shows the none content, or only the label
            // when none is null.
            if (selected in names.indices) Text(names[selected]) else none?.invoke()
        }
        DropdownMenu(expanded, { expanded = false }) {
            // The none item reports -1 to pick; real names report their index from 0.
            if (none != null) DropdownMenuItem(none, { expanded = false; pick(-1) })
            names.forEachIndexed { i, name -> DropdownMenuItem({ Text(name) }, { expanded = false; pick(i) }) }
        }
    }
}

@Composable
private fun Toggle(label: String, checked: Boolean, change: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, change, Modifier.semantics { contentDescription = label })
    }
}

@Composable
private fun LibraryScreen(vm: ResumeVm, open: (String) -> Unit) {
    // Query, dialog flag and new title live only in this screen's composition.
    var query by remember { mutableStateOf("") }
    var creating by remember { mutableStateOf(false) }
    var title by remember { mutableStateOf("") }
    // Keeps profiles whose title, name or role contains the trimmed query, ignoring case. A blank
    // query keeps all, since every string contains "". Example: " dev " matches the role "Android
    // Developer".
    val list = vm.book?.profiles.orEmpty().filter { p -> listOf(p.title, p.name, p.role).any { it.contains(query.trim(), ignoreCase = true) } }
    Screen {
        item { OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = L.searchLabel, singleLine = true) }
        // The title is reset each time so the dialog never starts with the previous name; creating
        // needs a loaded book.
        item { Button({ title = ""; creating = true }, enabled = !vm.busy && vm.book != null, content = L.newResumeButton) }
        // Keyed by profile id so rows keep their identity when the filter changes.
        items(list.size, LibraryItemKey({ it.id }, list), LibraryItemContentType(LibraryItemNoContentType, list)) { index ->
            LibraryItemContent(index, list) { OpenProfileAction(open, it)() }
        }
        // The empty hint also shows when profiles exist but none match the query.
        if (list.isEmpty()) item(content = L.emptyLibraryHint)
    }
    if (creating) AlertDialog(
        onDismissRequest = { creating = false },
        title = L.newResumeTitle,
        text = { Field("Название", title) { title = it } },
        confirmButton = { TextButton({ creating = false; vm.addProfile(title, open) }, enabled = !vm.busy, content = L.createLabel) },
        dismissButton = { TextButton({ creating = false }, content = L.cancelCreateLabel) }
    )
}

@Composable
private fun ProfileScreen(vm: ResumeVm, profile: CvProfile, tab: MutableIntState, back: () -> Unit, open: (String) -> Unit, leaveTab: () -> Unit,
                          content: @Composable (Int) -> Unit) {
    // The delete confirmation flag is local to this screen.
    var deleting by remember { mutableStateOf(false) }
    Column {
        TopRow(back, profile.title) {
            TextButton({ vm.copyProfile(profile.id, open) }, enabled = !vm.busy) { Text("Копия") }
            TextButton({ deleting = true }, enabled = !vm.busy) { Text("Удалить") }
        }
        // The tab index lives in ResumeApp's holder, so resumeAppOpenProfile can reset it to 0
        // when another profile opens.
        TabRow(tab.intValue) {
            listOf("Данные", "Разделы", "Письмо", "Документ").forEachIndexed { i, name ->
                Tab(tab.intValue == i, { leaveTab(); tab.intValue = i }, text = { Text(name) })
            }
        }
        content(tab.intValue)
    }
    if (deleting) AlertDialog(
        onDismissRequest = { deleting = false },
        title = { Text("Удалить «${profile.title}»?") },
        text = { Text("Отклики останутся в журнале без привязки.") },
        confirmButton = { TextButton({ deleting = false; vm.deleteProfile(profile.id); back() }, content = L.confirmLabel) },
        dismissButton = { TextButton({ deleting = false }, content = L.cancelDeleteLabel) }
    )
}

// Editing marks the form dirty and keeps its save in formSave until it runs or is dropped.
private fun pending(vm: ResumeVm, formSave: ResumeFormAction, formDirty: MutableState<Boolean>, next: CvProfile) {
    // Each edit replaces the earlier action, so Save writes only the latest full profile, and drop
    // goes to editProfile as its callback.
    formDirty.value = true
    formSave.action = { vm.editProfile(next) { drop(formSave, formDirty) } }
}

@Composable
private fun SaveForm(vm: ResumeVm, formSave: ResumeFormAction, formDirty: MutableState<Boolean>) =
    Button({ formSave.action?.invoke() }, enabled = formDirty.value && !vm.busy, content = L.saveProfileLabel)

private fun LazyListScope.latestFile(vm: ResumeVm, save: (CvOutput) -> Unit, share: (CvOutput) -> Unit) {
    // Adds a panel for vm.latest only when one exists, with its delete wired to deleteOutput.
    vm.latest?.let { out -> item { Panel { FileCardContent(out, vm, save, share, vm::deleteOutput) } } }
}

@Composable
private fun DataTab(vm: ResumeVm, profile: CvProfile, formSave: ResumeFormAction, formDirty: MutableState<Boolean>, pickPhoto: () -> Unit) {
    // Keyed on the profile, so a new profile object, for example after a save, resets the draft to
    // the stored values.
    var draft by remember(profile) { mutableStateOf(profile) }
    // Updates the visible draft and stores a save of that same draft as the pending action.
    val edit = { next: CvProfile -> draft = next; pending(vm, formSave, formDirty, next) }
    Screen {
        item(content = L.profileDataHint)
        item {
            Panel {
                Field("Название", draft.title) { edit(draft.copy(title = it)) }
                Field("Имя", draft.name) { edit(draft.copy(name = it)) }
                Field("Желаемая роль", draft.role) { edit(draft.copy(role = it)) }
                Field("Эл. почта", draft.email) { edit(draft.copy(email = it)) }
                Field("Телефон", draft.phone) { edit(draft.copy(phone = it)) }
                Field("Город", draft.city) { edit(draft.copy(city = it)) }
                Field("Ссылки", draft.links, true) { edit(draft.copy(links = it)) }
                Field("Кратко о себе", draft.summary, true) { edit(draft.copy(summary = it)) }
                Field("Личная заметка", draft.note, true) { edit(draft.copy(note = it)) }
            }
        }
        item {
            Panel {
                // The choice stores the index into templateNames; accent does the same with
                // accentNames.
                Choice("Шаблон", templateNames, draft.template) { edit(draft.copy(template = it)) }
                Choice("Акцент", accentNames, draft.accent) { edit(draft.copy(accent = it)) }
                Toggle("Крупный текст", draft.largeText) { edit(draft.copy(largeText = it)) }
                Toggle("Фото в PDF", draft.showPhoto) { edit(draft.copy(showPhoto = it)) }
                // A photo changes the stored profile, so unsaved edits are saved first.
                OutlinedButton(pickPhoto, enabled = !vm.busy && !formDirty.value) { Text(if (profile.photo.isEmpty()) "Выбрать фото" else "Заменить фото") }
            }
        }
        item { SaveForm(vm, formSave, formDirty) }
    }
}

@Composable
private fun LetterTab(vm: ResumeVm, profile: CvProfile, formSave: ResumeFormAction, formDirty: MutableState<Boolean>,
                      save: (CvOutput) -> Unit, share: (CvOutput) -> Unit) {
    // The letter draft resets when the profile object changes.
    var draft by remember(profile) { mutableStateOf(profile.letter) }
    // The letter is wrapped into a copy of the profile, so a save writes the whole profile with
    // this letter.
    val edit = { next: CvLetter -> draft = next; pending(vm, formSave, formDirty, profile.copy(letter = next)) }
    Screen {
        item(content = L.letterHint)
        item {
            Panel {
                Field("Компания", draft.company) { edit(draft.copy(company = it)) }
                Field("Получатель", draft.recipient) { edit(draft.copy(recipient = it)) }
                Field("Приветствие", draft.greeting) { edit(draft.copy(greeting = it)) }
                Field("Основной текст", draft.body, true) { edit(draft.copy(body = it)) }
                Field("Завершение", draft.closing) { edit(draft.copy(closing = it)) }
            }
        }
        item { SaveForm(vm, formSave, formDirty) }
        // letter = true asks for the letter rather than the résumé; the text button below does the
        // same.
        item { Button({ vm.makePdf(profile.id, letter = true) }, enabled = !vm.busy) { Text("Создать PDF письма") } }
        item { OutlinedButton({ vm.makeText(profile.id, letter = true) }, enabled = !vm.busy) { Text("Создать текст письма") } }
        // Shows the newest output here as well, so it can be saved or shared without leaving the
        // tab.
        latestFile(vm, save, share)
    }
}

@Composable
private fun DocumentTab(vm: ResumeVm, profile: CvProfile, save: (CvOutput) -> Unit, share: (CvOutput) -> Unit) = Screen {
    item(content = L.documentHint)
    // Each checklist pair prints as ✓ when done and ○ otherwise, followed by its label.
    item { Panel { checklist(profile).forEach { (label, done) -> Text((if (done) "✓ " else "○ ") + label) } } }
    item { Button({ vm.makePdf(profile.id) }, enabled = !vm.busy, content = L.makePdfButton) }
    item { OutlinedButton({ vm.makeText(profile.id) }, enabled = !vm.busy) { Text("Создать текст резюме") } }
    latestFile(vm, save, share)
}

@Composable
private fun SectionScreen(vm: ResumeVm, profile: CvProfile, kind: String, back: () -> Unit, edit: (String) -> Unit) {
    // If no section has this kind, for example after it was removed, nothing is drawn.
    val section = profile.sections.firstOrNull { it.kind == kind } ?: return
    val entries = section.entries
    val content = SectionItemContent(entries, section, edit, vm, profile, kind) { vm.deleteEntry(profile.id, kind, it) }
    Column {
        TopRow(back, section.title)
        Screen {
            // Rows are keyed by entry id, so ids must be unique within the section.
            items(entries.size, SectionItemsKey({ it.id }, entries), SectionItemsContentType(SectionItemsDefaultContentType, entries)) { content(this, it) }
            // An empty id opens EntryScreen for a new entry: no entry matches "", so the draft
            // starts from CvEntry().
            item { Button({ edit("") }, enabled = !vm.busy, content = L.addEntryButton) }
        }
    }
}

@Composable
private fun EntryScreen(vm: ResumeVm, profile: CvProfile, kind: String, entryId: String, back: () -> Unit) {
    // Null when the id is empty or no longer found in the section.
    val start = profile.sections.firstOrNull { it.kind == kind }?.entries?.firstOrNull { it.id == entryId }
    // Keyed on entryId only, so changes to the stored profile do not overwrite a draft in
    // progress.
    var draft by remember(entryId) { mutableStateOf(start ?: CvEntry()) }
    Column {
        TopRow(back, "Запись")
        Screen {
            item(content = L.entryTipsPanel)
            item(content = L.entryFormHint)
            item {
                Panel {
                    Field("Название", draft.title) { draft = draft.copy(title = it) }
                    Field("Место или уровень", draft.subtitle) { draft = draft.copy(subtitle = it) }
                    Field("Период", draft.period) { draft = draft.copy(period = it) }
                    Field("Описание", draft.body, true) { draft = draft.copy(body = it) }
                }
            }
            // saveEntry receives back as its callback rather than the screen leaving at once.
            item { Button({ vm.saveEntry(profile.id, kind, draft, back) }, enabled = !vm.busy, content = L.saveEntryLabel) }
        }
    }
}

@Composable
private fun PdfScreen(vm: ResumeVm, out: CvOutput, save: (CvOutput) -> Unit, share: (CvOutput) -> Unit) {
    // Index, count and the shown bitmap reset to their start values whenever a different output
    // opens.
    val index = remember(out) { mutableIntStateOf(0) }
    var count by remember(out) { mutableIntStateOf(0) }
    var page by remember(out) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(out) {
        try {
            // The page count is read on the IO dispatcher; if that fails, count stays 0, next
            // stays disabled and the header reads "1 / 0".
            count = withContext(Dispatchers.IO) { pdfPageCount(vm, out) }
        } catch (error: Exception) {
            vm.notify(error.message ?: "PDF не открывается")
        }
    }
    // Reruns for each new page index. The candidate is filled on IO, and the old bitmap is
    // recycled only after the new one is ready, so the Image never draws a recycled bitmap.
    LaunchedEffect(out, index.intValue) {
        val candidate = Ref.ObjectRef<Bitmap?>()
        try {
            withContext(Dispatchers.IO) { pdfCandidate(candidate, vm, out, index) }
            page?.recycle()
            page = candidate.element
        } catch (error: Exception) {
            vm.notify(error.message ?: "Страница не отображается")
        }
    }
    // Recycles the last shown page when the output changes or the screen leaves composition.
    DisposableEffect(out) { onDispose { page?.recycle() } }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TopRow(vm::closePdf, out.title)
        Text("Страница ${index.intValue + 1} / $count")
        page?.let { Image(it.asImageBitmap(), "Страница ${index.intValue + 1}", Modifier.fillMaxWidth()) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The buttons keep the index within 0 to count - 1; with count 3, next stops at index
            // 2, shown as "3 / 3".
            OutlinedButton({ index.intValue-- }, enabled = index.intValue > 0, content = L.previousPageLabel)
            OutlinedButton({ index.intValue++ }, enabled = index.intValue < count - 1, content = L.nextPageLabel)
        }
        // Turns the current page into a PNG; the save button below appears once the latest output
        // is a PNG.
        Button({ vm.makePng(out.file, index.intValue) }, enabled = !vm.busy, content = L.pagePngLabel)
        vm.latest?.takeIf { it.file.extension == "png" }?.let { png -> Button(SaveOutputAction(save, png), enabled = !vm.busy, content = L.savePngLabel) }
        Button(SaveOutputAction(save, out), enabled = !vm.busy, content = L.savePdfLabel)
        OutlinedButton(ShareOutputAction(share, out), enabled = !vm.busy, content = L.sharePdfLabel)
    }
}

@Composable
private fun FilesScreen(vm: ResumeVm, save: (CvOutput) -> Unit, share: (CvOutput) -> Unit, importBook: () -> Unit) {
    val outputs = vm.outputs
    Screen {
        item(content = L.filesHint)
        item {
            Panel {
                vm.error?.let { Hint(it) }
                // A copy of the book needs a loaded book; import works even when the book failed
                // to load.
                Button(vm::makeBackup, enabled = !vm.busy && vm.book != null) { Text("Сделать копию книги") }
                OutlinedButton(importBook, enabled = !vm.busy) { Text("Импортировать копию") }
                // The button to save the source file appears only while the book has a read error.
                if (vm.error != null) OutlinedButton(vm::makeRecovery, enabled = !vm.busy) { Text("Сохранить исходный файл") }
            }
        }
        // Rows are keyed by file path and read outputs by position.
        items(outputs.size, FilesItemKey({ (it as CvOutput).file.path }, outputs), FilesItemContentType(FilesNullContentType, outputs)) {
            FilesListItem(outputs[it], vm, save, share) { out -> DeleteOutputAction(vm::deleteOutput, out)() }
        }
    }
}

@Composable
private fun JournalScreen(vm: ResumeVm) {
    // Without a loaded book the journal shows nothing.
    val book = vm.book ?: return
    var filter by remember { mutableIntStateOf(0) }
    var editing by remember { mutableStateOf<CvApplication?>(null) }
    // While an application is being edited, the editor replaces the list entirely; close sets
    // editing back to null.
    editing?.let { return ApplicationEditor(vm, book, it) { editing = null } }
    // Filter 0 keeps all, 1 keeps status 3 and 2 keeps status 0; for example, filter 2 evaluates
    // it.status == 0. The result is then ordered by DateDescendingComparator.
    val list = book.applications.filter { filter == 0 || it.status == if (filter == 1) 3 else 0 }.sortedWith(DateDescendingComparator())
    // Edit looks up the application by id with first, so the id must still exist in
    // book.applications.
    val content = ItemsContent(list, vm, { id -> editing = book.applications.first { it.id == id } }, vm::deleteApplication)
    Screen {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(L.allFilterLabel, L.interviewFilterLabel, L.plansFilterLabel).forEachIndexed { i, label -> FilterChip(filter == i, { filter = i }, label) }
            }
        }
        // Adding starts the editor from a default CvApplication.
        item { Button({ editing = CvApplication() }, enabled = !vm.busy, content = L.addApplicationButton) }
        items(list.size, ItemsKeyLambda({ it.id }, list), ItemsContentTypeLambda(NullContentType, list)) { content(this, it) }
        if (list.isEmpty()) item(content = L.emptyJournalHint)
    }
}

@Composable
private fun ApplicationEditor(vm: ResumeVm, book: CvBook, start: CvApplication, close: () -> Unit) {
    // The draft resets only when a different application is opened.
    var draft by remember(start) { mutableStateOf(start) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TopRow(close, "Отклик")
        Field("Компания", draft.company) { draft = draft.copy(company = it) }
        Field("Роль", draft.role) { draft = draft.copy(role = it) }
        Field("Дата (ГГГГ-ММ-ДД)", draft.date) { draft = draft.copy(date = it) }
        Choice("Статус", applicationStates, draft.status) { draft = draft.copy(status = it) }
        // A missing or unknown profileId gives index -1 and shows the no-résumé label. Picking
        // that item gives getOrNull(-1), so profileId becomes empty.
        Choice("Резюме", book.profiles.map { it.title }, book.profiles.indexOfFirst { it.id == draft.profileId }, L.noResumeLabel) { i ->
            draft = draft.copy(profileId = book.profiles.getOrNull(i)?.id.orEmpty())
        }
        Field("Ссылка", draft.link) { draft = draft.copy(link = it) }
        Field("Заметка", draft.note, true) { draft = draft.copy(note = it) }
        // saveApplication gets close as its callback; the draft is not written before Save is
        // pressed.
        Button({ vm.saveApplication(draft, close) }, enabled = !vm.busy, content = L.saveApplicationLabel)
    }
}

@Composable
private fun AboutScreen(vm: ResumeVm) = Screen {
    item(content = L.aboutPanel)
    item(content = L.includedPanel)
    item(content = L.samplesPanel)
    // Indices 0, 1 and 2 match ResumeApp's theme mapping of system, light and dark; a missing book
    // shows 0.
    item { Panel { Choice("Тема", listOf("Как в системе", "Светлая", "Тёмная"), vm.book?.theme ?: 0) { vm.setTheme(it) } } }
}
