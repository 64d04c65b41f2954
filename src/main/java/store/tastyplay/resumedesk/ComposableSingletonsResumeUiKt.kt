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

@Suppress("unused")
internal object ComposableSingletonsResumeUiKt {
	/**
	 * JvmField exposes each value as a plain static field with no getter.
	 */
	@JvmField
	val lambda441027406: @Composable (() -> Unit) = {
		Text("Новое резюме")
	}

	@JvmField
	val lambdaMinus195834263: @Composable (() -> Unit) = {
		Text("Найти резюме")
	}

	@JvmField
	val lambda1553007607: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.ArrowBack,
			"Назад",
		)
	}

	@JvmField
	val lambda1405214642: @Composable (RowScope.() -> Unit) = {
		Text("Отмена")
	}

	@JvmField
	val lambdaMinus1484560976: @Composable (RowScope.() -> Unit) = {
		Text("Подтвердить")
	}

	@JvmField
	val lambda410505353: @Composable (RowScope.() -> Unit) = {
		Text("Отмена")
	}

	@JvmField
	val lambdaMinus1036075513: @Composable (RowScope.() -> Unit) = {
		Text("Создать")
	}

	/**
	 * Several fields render the same label, such as "Сохранить", "Отмена" or "Передать", as
	 * separate instances, so changing the text in one field leaves the others untouched.
	 */
	@JvmField
	val lambda2111575760: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить")
	}

	/**
	 * The icon has a null description because the Text beside it already gives the label. A second
	 * description would be read aloud twice.
	 */
	@JvmField
	val lambda140614782: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.Add,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Новое резюме")
	}

	@JvmField
	val lambda440202162: @Composable (LazyItemScope.() -> Unit) = {
		Hint("Создайте резюме или измените поиск.")
	}

	@JvmField
	val lambdaMinus294966448: @Composable (LazyItemScope.() -> Unit) = {
		Hint("Введите свои факты. Название и личная заметка не печатаются в PDF.")
	}

	@JvmField
	val lambda1813468960: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Порядок действует в PDF и тексте. " +
				"Пустые и выключенные разделы не печатаются.",
		)
	}

	@JvmField
	val lambdaMinus1376442736: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить PDF")
	}

	@JvmField
	val lambdaMinus1372301629: @Composable (RowScope.() -> Unit) = {
		Text("Записи")
	}

	@JvmField
	val lambdaMinus149634073: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.Add,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Добавить запись")
	}

	@JvmField
	val lambda1925168278: @Composable (RowScope.() -> Unit) = {
		Text("Изменить")
	}

	/**
	 * Icon-only content carries its own description because it has no Text for accessibility
	 * services to read.
	 */
	@JvmField
	val lambdaMinus2114996426: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.ArrowUpward,
			"Запись выше",
		)
	}

	@JvmField
	val lambdaMinus135180051: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.ArrowDownward,
			"Запись ниже",
		)
	}

	@JvmField
	val lambda1416474478: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.DeleteOutline,
			"Удалить запись",
		)
	}

	@JvmField
	val lambdaMinus351561869: @Composable (ColumnScope.() -> Unit) = {
		Title("Только нужные факты")
		Text(
			"Добавьте название, место или уровень, период и краткое описание. " +
				"Для навыка можно оставить только название и пояснение.",
		)
	}

	/**
	 * This reads lambdaMinus351561869 only when it is invoked, after the object is fully
	 * initialised, so declaration order between the two fields does not matter.
	 */
	@JvmField
	val lambdaMinus745131236: @Composable (LazyItemScope.() -> Unit) = {
		Panel(lambdaMinus351561869)
	}

	@JvmField
	val lambdaMinus432468851: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Укажите действия и результаты, которые можете объяснить. " +
				"Пустые дополнительные поля не печатаются.",
		)
	}

	@JvmField
	val lambdaMinus290275399: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Три опоры: интерес к роли, свой подходящий опыт, предложение обсудить детали. " +
				"Не добавляйте неподтверждённые достижения.",
		)
	}

	@JvmField
	val lambdaMinus913092647: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.PictureAsPdf,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Создать PDF и посмотреть")
	}

	@JvmField
	val lambda2062674951: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Имя и желаемая роль нужны для документа. " +
				"Перед передачей проверьте контакты и содержание. " +
				"Фото, дата рождения и личная заметка не обязательны; " +
				"заметка не печатается.",
		)
	}

	@JvmField
	val lambdaMinus1180059014: @Composable (RowScope.() -> Unit) = {
		Text("Назад")
	}

	@JvmField
	val lambdaMinus118950429: @Composable (RowScope.() -> Unit) = {
		Text("Далее")
	}

	@JvmField
	val lambdaMinus1027600813: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить готовый PNG")
	}

	@JvmField
	val lambda1828400078: @Composable (RowScope.() -> Unit) = {
		Text("Передать")
	}

	@JvmField
	val lambda1007595977: @Composable (RowScope.() -> Unit) = {
		Text("PNG этой страницы")
	}

	@JvmField
	val lambda1938137995: @Composable (RowScope.() -> Unit) = {
		Icon(
			Icons.Outlined.Add,
			null,
		)
		Spacer(Modifier.width(8.dp))
		Text("Добавить отклик")
	}

	@JvmField
	val lambdaMinus1333576413: @Composable (() -> Unit) = {
		Text("Все")
	}

	@JvmField
	val lambdaMinus1160772980: @Composable (() -> Unit) = {
		Text("Интервью")
	}

	@JvmField
	val lambda718753643: @Composable (() -> Unit) = {
		Text("Планы")
	}

	@JvmField
	val lambda298495219: @Composable (RowScope.() -> Unit) = {
		Text("Изменить")
	}

	@JvmField
	val lambda1488134035: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.DeleteOutline,
			"Удалить отклик",
		)
	}

	@JvmField
	val lambda551857367: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Здесь пока нет подходящих записей. " +
				"Добавьте свою компанию и желаемую роль.",
		)
	}

	@JvmField
	val lambda1119113965: @Composable (() -> Unit) = {
		Text("Без привязки")
	}

	@JvmField
	val lambdaMinus74088893: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить")
	}

	@JvmField
	val lambda1776769281: @Composable (RowScope.() -> Unit) = {
		Text("Передать")
	}

	@JvmField
	val lambdaMinus1106498089: @Composable (RowScope.() -> Unit) = {
		Text("Сохранить")
	}

	@JvmField
	val lambda297295310: @Composable (RowScope.() -> Unit) = {
		Text("Передать")
	}

	@JvmField
	val lambdaMinus1054343049: @Composable (() -> Unit) = {
		Icon(
			Icons.Outlined.DeleteOutline,
			"Удалить готовый файл",
		)
	}

	@JvmField
	val lambdaMinus171603570: @Composable (RowScope.() -> Unit) = {
		Text("Открыть PDF")
	}

	/**
	 * The size and pixel limits here are display text only; nothing in this object checks or
	 * enforces them.
	 */
	@JvmField
	val lambda1177779761: @Composable (LazyItemScope.() -> Unit) = {
		Hint(
			"Android может добавить .json к имени .cvbook — такую копию можно импортировать. " +
				"Фото до 16 МиБ уменьшается до 800 px / 300 КиБ; все фото книги — до 6 МиБ. " +
				"Копия — до 12 МиБ.",
		)
	}

	@JvmField
	val lambda1982992117: @Composable (RowScope.() -> Unit) = {
		Text("Отмена")
	}

	/**
	 * The version number is a string literal and must be edited by hand to change.
	 */
	@JvmField
	val lambda1636731755: @Composable (ColumnScope.() -> Unit) = {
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
	 * The item wrapper passes the column content to Panel as a ColumnScope slot; Title and both
	 * Text lines therefore stack vertically.
	 */
	@JvmField
	val lambda443236514: @Composable (LazyItemScope.() -> Unit) = {
		Panel(lambda1636731755)
	}

	/**
	 * The counts in this text (40 résumés, 15 entries, 100 applications) are literals. They are
	 * not read from any constant, so they stay fixed unless this text is edited.
	 */
	@JvmField
	val lambdaMinus246849437: @Composable (ColumnScope.() -> Unit) = {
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
	val lambdaMinus439508006: @Composable (LazyItemScope.() -> Unit) = {
		Panel(lambdaMinus246849437)
	}

	@JvmField
	val lambdaMinus177201563: @Composable (ColumnScope.() -> Unit) = {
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
	val lambdaMinus369860132: @Composable (LazyItemScope.() -> Unit) = {
		Panel(lambdaMinus177201563)
	}
}
