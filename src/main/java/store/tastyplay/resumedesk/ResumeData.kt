/*
 * Defines shared limits and label lists, id and time helpers, bounded stream reading with strict
 * UTF-8 decoding, and the two sample profiles that seed a new book. sectionKinds and sectionNames
 * are parallel lists matched by index, and both blankSections and initialBook's sec helper rely on
 * that pairing. copiedProfile and checklist both take a CvProfile: the first makes an independent
 * copy with fresh ids, the second reports which basic fields are filled.
 */
package store.tastyplay.resumedesk

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.util.UUID
import kotlin.text.Charsets

const val MAX_PROFILES = 40
const val MAX_APPLICATIONS = 100
/**
 * 6 * 1024 * 1024 is 6,291,456 bytes, while the per-photo cap below is 300 * 1024 = 307,200 bytes.
 */
const val MAX_ALL_PHOTOS = 6 * 1024 * 1024
const val MAX_PHOTO_BYTES = 300 * 1024
/**
 * Parallel to sectionNames: the kind at index i is shown with the name at index i, so both lists
 * must keep the same length and order.
 */
val sectionKinds = listOf("experience", "education", "skills", "projects", "courses", "languages", "extra")
val sectionNames = listOf("Опыт работы", "Образование", "Навыки", "Проекты", "Курсы", "Языки", "Дополнительно")
val applicationStates = listOf("Планирую", "Отправлено", "Ответ получен", "Интервью", "Закрыто")
val templateNames = listOf("Классика", "Акцент", "Компактно")
val accentNames = listOf("Синий", "Зелёный", "Терракота", "Графит")
fun uid(): String = UUID.randomUUID().toString()
fun stamp() = System.currentTimeMillis()
/**
 * Keeps the result at most 80 characters. For example, a 100-character title with an 8-character
 * suffix becomes 72 + 8 = 80. The suffix must not exceed 80 characters, because take rejects a
 * negative count.
 */
fun copyTitle(title: String, suffix: String) = title.take(80 - suffix.length) + suffix
/**
 * Produces one empty section per kind, in sectionKinds order.
 */
fun blankSections() = sectionKinds.mapIndexed { i, kind -> CvSection(kind, sectionNames[i]) }
// Reads the whole stream, failing once more than limit bytes arrive
fun InputStream.readBounded(limit: Int): ByteArray {
    val output = ByteArrayOutputStream(); val buffer = ByteArray(8192)
    while (true) {
        val count = read(buffer); if (count < 0) break
        // The size is checked before writing, so the buffer never holds more than limit bytes and
        // exactly limit bytes is accepted. With a limit of 10, reads of 8 and then 3 bytes throw
        // before the second write.
        if (output.size() + count > limit) throw IllegalArgumentException("Файл превышает допустимый размер")
        output.write(buffer, 0, count)
    }
    return output.toByteArray()
}
// Strict decoding: malformed or unmappable input throws instead of being replaced
@Throws(CharacterCodingException::class)
fun utf8(bytes: ByteArray): String = Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString()

fun initialBook(): CvBook {
    // Looks up the display name by the kind's position. A kind missing from sectionKinds gives
    // index -1, which makes the list access throw.
    fun sec(kind: String, vararg entries: CvEntry) = CvSection(kind, sectionNames[sectionKinds.indexOf(kind)], entries = entries.toList())
    val demo = CvProfile(
        title = "Пример: координатор",
        name = "Алексей Примеров",
        role = "Координатор проектов",
        email = "demo@example.invalid",
        city = "Учебный город",
        summary = "Организую задачи небольшой команды: уточняю сроки, веду список договорённостей и готовлю короткие отчёты. В учебных проектах отвечал за план работ и передачу результата.",
        sections = listOf(
            sec("experience", CvEntry(title = "Координатор", subtitle = "Учебная мастерская", period = "2024 — 2026", body = "• Составлял план из задач, сроков и ответственных.\n• Сверял готовность материалов перед встречами.\n• Готовил сводку: результат, открытые вопросы и следующий шаг.")),
            sec("education", CvEntry(title = "Управление проектами", subtitle = "Учебный институт", period = "2020 — 2024", body = "Учебный пример программы и учреждения.")),
            sec("skills", CvEntry(title = "Планирование", body = "План задач, контроль сроков, протоколы встреч."), CvEntry(title = "Документы", body = "Таблицы, понятные инструкции и отчёты.")),
            sec("projects", CvEntry(title = "Организация учебной встречи", period = "2026", body = "Подготовил список задач, материалы и порядок передачи итогов участникам.")),
            sec("courses"),
            sec("languages", CvEntry(title = "Русский", subtitle = "Свободно")),
            sec("extra")
        ),
        letter = CvLetter("Учебная команда", body = "Хочу обсудить роль координатора проектов. Мне близка работа, где важно заранее уточнить результат и спокойно организовать последовательность шагов.\n\nВ учебной мастерской я вёл план задач и готовил короткие отчёты о готовности материалов. Этот опыт описан в приложенном резюме. Буду рад рассказать о своей работе на встрече."),
        sample = true
    )
    // Lists its sections in a different order from sectionKinds, so code reading sections cannot
    // assume that order.
    val second = CvProfile(
        title = "Пример: первый опыт",
        name = "Мария Примерова",
        role = "Начинающий аналитик",
        email = "student@example.invalid",
        city = "Учебный город",
        summary = "Ищу первую работу с данными. В учебных проектах собирала таблицы, проверяла исходные значения и объясняла результаты простым языком.",
        template = 1,
        accent = 1,
        sections = listOf(
            sec("education", CvEntry(title = "Прикладная информатика", subtitle = "Учебный колледж", period = "2022 — 2026", body = "Учебный пример образовательной программы.")),
            sec("projects", CvEntry(title = "Учёт материалов", period = "2026", body = "Собрала таблицу движения материалов, проверила повторные записи и подготовила сводку по остаткам.")),
            sec("skills", CvEntry(title = "Таблицы", body = "Формулы, фильтры, сводные таблицы."), CvEntry(title = "SQL", subtitle = "Учебный уровень", body = "Запросы SELECT, группировка и соединение таблиц.")),
            sec("experience"), sec("courses"),
            sec("languages", CvEntry(title = "Английский", subtitle = "Чтение учебной документации")),
            sec("extra")
        ),
        sample = true
    )
    return CvBook(listOf(demo, second))
}
/**
 * Gives the profile and every entry a new uid, so the copy shares no entry ids with the source. It
 * also clears the sample flag and resets both timestamps. Since stamp is called twice, createdAt
 * and updatedAt can differ by a millisecond.
 */
fun copiedProfile(p: CvProfile, suffix: String) = p.copy(id = uid(), title = copyTitle(p.title, suffix), sections = p.sections.map { section -> section.copy(entries = section.entries.map { it.copy(id = uid()) }) }, sample = false, createdAt = stamp(), updatedAt = stamp())
/**
 * Returns label and passed pairs in a fixed order. Contact passes if any of email, phone or links
 * is filled. The last item needs a visible experience, education or projects section with at least
 * one entry; the second sample passes through its education entry even though its experience
 * section is empty.
 */
fun checklist(p: CvProfile) = listOf(
    "Имя" to p.name.isNotBlank(),
    "Желаемая роль" to p.role.isNotBlank(),
    "Способ связи" to (p.email.isNotBlank() || p.phone.isNotBlank() || p.links.isNotBlank()),
    "Кратко о себе" to p.summary.isNotBlank(),
    "Опыт, образование или проект" to p.sections.any { it.visible && it.kind in listOf("experience", "education", "projects") && it.entries.isNotEmpty() }
)
