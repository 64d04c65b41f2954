/*
 * Builds each fixed piece of Russian UI text, icon and explanatory panel once, as a composable
 * lambda stored in a field of this singleton, so every screen that uses it shares the same lambda
 * instance. The receiver type of each lambda decides where it can be passed: RowScope ones fill
 * button or action rows, LazyItemScope ones go straight in as lazy-list items, ColumnScope ones
 * are panel bodies, and receiver-less ones fill plain slots such as icons or chip labels. The
 * panel fields pass a ColumnScope body from this object to Panel, and Hint and Title supply the
 * list-item and heading styling. No field holds mutable state, so the fields can be read in any
 * order.
 */
package store.tastyplay.resumedesk

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The suppression covers this object's declarations, so none of these fields is flagged as unused
 * by the IDE.
 */
@Suppress("unused")
internal object ComposableSingletonsResumeUiKt {
	@JvmField
	val newResumeTitle: @Composable (() -> Unit) = {
		Text("Новое резюме")
	}

	@JvmField
	val searchLabel: @Composable (() -> Unit) = {
		Text("Найти резюме")
	}

	/**
	 * The content description is set because this icon is shown with no text beside it and would
	 * otherwise be unlabelled for accessibility services.
	 */
	@JvmField
	val backIcon: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.ArrowBack,
			"Назад",
		)
	}

	/**
	 * This and cancelCreateLabel render the same text but are separate instances, so either can be
	 * changed without affecting the other dialog.
	 */
	@JvmField
	val cancelDeleteLabel: @Composable (RowScope.() -> Unit) = {
		Text("Отмена")
	}

	@JvmField
	val confirmLabel: @Composable (RowScope.() -> Unit) = {
		Text("Подтвердить")
	}

	@JvmField
	val cancelCreateLabel: @Composable (RowScope.() -> Unit) = {
		Text("Отмена")
	}

	@JvmField
	val createLabel: @Composable (RowScope.() -> Unit) = {
		Text("Создать")
	}

	@JvmField
	val saveProfileLabel: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить")
	}

	/**
	 * The icon's content description is null because the Text after it already names the action.
	 * The 8 dp Spacer keeps icon and text apart inside the row.
	 */
	@JvmField
	val newResumeButton: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.Add,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Новое резюме")
	}

	/**
	 * LazyItemScope as receiver lets this be handed directly to a lazy list's item slot when a
	 * search or library has no results.
	 */
	@JvmField
	val emptyLibraryHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint("Создайте резюме или измените поиск.")
	}

	@JvmField
	val profileDataHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint("Введите свои факты. Название и личная заметка не печатаются в PDF.")
	}

	/**
	 * The two sentences are joined at compile time from constant strings. The trailing space in
	 * the first literal is what separates them.
	 */
	@JvmField
	val sectionsHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Порядок действует в PDF и тексте. " +
				"Пустые и выключенные разделы не печатаются.",
		)
	}

	@JvmField
	val savePdfLabel: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить PDF")
	}

	@JvmField
	val entriesLabel: @Composable (RowScope.() -> Unit) = {
		Text("Записи")
	}

	@JvmField
	val addEntryButton: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.Add,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Добавить запись")
	}

	@JvmField
	val editEntryLabel: @Composable (RowScope.() -> Unit) = {
		Text("Изменить")
	}

	/**
	 * The up and down arrows carry their own descriptions because they appear without text, so
	 * each reorder direction stays distinguishable when read aloud.
	 */
	@JvmField
	val entryUpIcon: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.ArrowUpward,
			"Запись выше",
		)
	}

	@JvmField
	val entryDownIcon: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.ArrowDownward,
			"Запись ниже",
		)
	}

	@JvmField
	val deleteEntryIcon: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.DeleteOutline,
			"Удалить запись",
		)
	}

	/**
	 * ColumnScope stacks the Title above the body Text. This body has no use until it is wrapped
	 * by entryTipsPanel below.
	 */
	@JvmField
	val entryTipsContent: @Composable (ColumnScope.() -> Unit) = {
		Title("Только нужные факты")
		Text(
			"Добавьте название, место или уровень, период и краткое описание. " +
				"Для навыка можно оставить только название и пояснение.",
		)
	}

	/**
	 * This reads entryTipsContent only when it is invoked, after the object is fully
	 * initialised, so declaration order between the two fields does not matter.
	 */
	@JvmField
	val entryTipsPanel: @Composable (LazyItemScope.() -> Unit) = {
		Panel(entryTipsContent)
	}

	@JvmField
	val entryFormHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Укажите действия и результаты, которые можете объяснить. " +
				"Пустые дополнительные поля не печатаются.",
		)
	}

	@JvmField
	val letterHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Три опоры: интерес к роли, свой подходящий опыт, предложение обсудить детали. " +
				"Не добавляйте неподтверждённые достижения.",
		)
	}

	@JvmField
	val makePdfButton: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.PictureAsPdf,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Создать PDF и посмотреть")
	}

	@JvmField
	val documentHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Имя и желаемая роль нужны для документа. " +
				"Перед передачей проверьте контакты и содержание. " +
				"Фото, дата рождения и личная заметка не обязательны; " +
				"заметка не печатается.",
		)
	}

	@JvmField
	val previousPageLabel: @Composable (RowScope.() -> Unit) = {
		Text("Назад")
	}

	@JvmField
	val nextPageLabel: @Composable (RowScope.() -> Unit) = {
		Text("Далее")
	}

	@JvmField
	val savePngLabel: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить готовый PNG")
	}

	@JvmField
	val sharePdfLabel: @Composable (RowScope.() -> Unit) = {
		Text("Передать")
	}

	@JvmField
	val pagePngLabel: @Composable (RowScope.() -> Unit) = {
		Text("PNG этой страницы")
	}

	@JvmField
	val addApplicationButton: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.Add,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Добавить отклик")
	}

	/**
	 * The three filter labels take no receiver, so they fit slots typed as a plain composable,
	 * such as chip labels.
	 */
	@JvmField
	val allFilterLabel: @Composable (() -> Unit) = {
		Text("Все")
	}

	@JvmField
	val interviewFilterLabel: @Composable (() -> Unit) = {
		Text("Интервью")
	}

	@JvmField
	val plansFilterLabel: @Composable (() -> Unit) = {
		Text("Планы")
	}

	@JvmField
	val editApplicationLabel: @Composable (RowScope.() -> Unit) = {
		Text("Изменить")
	}

	/**
	 * deleteApplicationIcon, deleteEntryIcon and deleteFileIcon share one icon but differ in
	 * description, so each delete button states what it removes.
	 */
	@JvmField
	val deleteApplicationIcon: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.DeleteOutline,
			"Удалить отклик",
		)
	}

	@JvmField
	val emptyJournalHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Здесь пока нет подходящих записей. " +
				"Добавьте свою компанию и желаемую роль.",
		)
	}

	@JvmField
	val noResumeLabel: @Composable (() -> Unit) = {
		Text("Без привязки")
	}

	@JvmField
	val saveApplicationLabel: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить")
	}

	@JvmField
	val shareLabel: @Composable (RowScope.() -> Unit) = {
		Text("Передать")
	}

	@JvmField
	val saveEntryLabel: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить")
	}

	@JvmField
	val shareFileLabel: @Composable (RowScope.() -> Unit) = {
		Text("Передать")
	}

	@JvmField
	val deleteFileIcon: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.DeleteOutline,
			"Удалить готовый файл",
		)
	}

	@JvmField
	val openPdfLabel: @Composable (RowScope.() -> Unit) = {
		Text("Открыть PDF")
	}

	/**
	 * The size and pixel limits in this hint are display text only. Nothing in this object
	 * enforces them, so they must be kept in line with wherever the limits are applied.
	 */
	@JvmField
	val filesHint: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Android может добавить .json к имени .cvbook — такую копию можно импортировать. " +
				"Фото до 16 МиБ уменьшается до 800 px / 300 КиБ; все фото книги — до 6 МиБ. " +
				"Копия — до 12 МиБ.",
		)
	}

	@JvmField
	val cancelImportLabel: @Composable (RowScope.() -> Unit) = {
		Text("Отмена")
	}

	/**
	 * The version string is literal text and is not read from build settings, so it has to be
	 * edited by hand on each release.
	 */
	@JvmField
	val aboutContent: @Composable (ColumnScope.() -> Unit) = {
		Title("Резюме по делу")
		Text(
			"Версия 1.0.0 • собственная книга резюме, " +
				"документов и откликов.",
		)
		Text(
			"Редактирование и просмотр работают без аккаунта и сети. " +
				"Сохранение и передача PDF/PNG — разовая покупка PRO через Lava; " +
				"для покупки и подтверждения доступа нужен интернет. " +
				"Рекламы и автоматической продуктовой аналитики нет. " +
				"Вы выбираете файлы через Android; облачный провайдер может " +
				"использовать сеть для своего файла.",
		)
	}

	/**
	 * Like the other panel fields, this only delegates to Panel with a ColumnScope body defined
	 * just above it. The body is read when the lambda runs, after the object is fully initialised.
	 */
	@JvmField
	val aboutPanel: @Composable (LazyItemScope.() -> Unit) = {
		Panel(aboutContent)
	}

	/**
	 * The counts here (40 resumes, seven sections, 15 entries, 100 applications) are descriptive
	 * text. Changing a real limit elsewhere requires updating this string separately.
	 */
	@JvmField
	val includedContent: @Composable (ColumnScope.() -> Unit) = {
		Title("Что входит")
		Text(
			"До 40 резюме, семь разделов, до 15 записей в каждом, " +
				"три варианта PDF, письмо и 100 откликов. " +
				"Данные сохраняются после нажатия " +
				"«Сохранить»; выберите надёжное место для копии книги.",
		)
		Text(
			"Это редактор ваших фактов. Здесь нет вакансий, " +
				"оценки кандидатов, генерации опыта и обещаний прохождения ATS или получения работы.",
		)
	}

	@JvmField
	val includedPanel: @Composable (LazyItemScope.() -> Unit) = {
		Panel(includedContent)
	}

	/**
	 * The example.invalid domain mentioned here is a reserved name that never resolves, which is
	 * why the text says the sample addresses cannot receive mail.
	 */
	@JvmField
	val samplesContent: @Composable (ColumnScope.() -> Unit) = {
		Title("Учебные примеры")
		Text(
			"Тексты, шаблоны и иконка созданы для приложения. " +
				"Встроенные люди, учреждения и контакты вымышлены; " +
				"адреса example.invalid не предназначены для отправки.",
		)
		Text(
			"Компоненты AndroidX/Compose и Kotlin используют открытые лицензии. " +
				"Текст Apache 2.0 включён в ресурсы приложения.",
		)
	}

	@JvmField
	val samplesPanel: @Composable (LazyItemScope.() -> Unit) = {
		Panel(samplesContent)
	}
}
