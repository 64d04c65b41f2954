/*
 * Converts a CvBook to a JSON string and back, with strict checks on the way in. encode builds
 * nested JSON objects for profiles, sections, entries, letters and applications under a fixed
 * schema tag and version 1. decode limits the raw size, requires each object to carry exactly its
 * expected keys, reads typed fields through the private extension helpers and then passes the book
 * to validate. validate enforces the cross-field rules: text lengths and characters, counts,
 * unique canonical IDs, profile references, dates and photo encoding. It ends by calling encode
 * again to measure the finished book, so encode and validate must stay consistent.
 */
package store.tastyplay.resumedesk

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.util.UUID

object ResumeCodec {
    /**
     * Limit on the UTF-8 byte length (the default for Kotlin's toByteArray), applied both to
     * incoming text in decode and to the re-encoded book in validate.
     */
    const val MAX_BYTES = 12 * 1024 * 1024

    /**
     * Accepts only the exact form UUID.toString produces, so parsing must round-trip unchanged;
     * "1-2-3-4-5" parses but prints as "00000001-0002-0003-0004-000000000005" and is rejected, and
     * a parse exception also yields false.
     */
    fun validId(value: String): Boolean =
        runCatching { UUID.fromString(value).toString() == value }.getOrDefault(false)

    /**
     * The key set must match exactly: an extra key or a missing key both fail, so every field
     * written by the encode helpers must be listed here and nothing more.
     */
    private fun JSONObject.keys(vararg names: String) {
        if (keys().asSequence().toSet() != names.toSet()) throw IllegalArgumentException("Неизвестные или отсутствующие поля в копии")
    }

    private fun JSONObject.string(key: String): String = this[key] as? String ?: throw IllegalStateException("Текстовое поле $key повреждено")
    private fun JSONObject.bool(key: String): Boolean = this[key] as? Boolean ?: throw IllegalStateException("Логическое поле $key повреждено")
    /**
     * org.json hands back whole numbers as Int or Long, so a value written with a fraction, or as
     * a quoted string, fails here instead of being coerced.
     */
    private fun JSONObject.long(key: String): Long {
        val number = this[key]
        if (number !is Int && number !is Long) throw IllegalArgumentException("Число $key повреждено")
        return number.toLong()
    }
    /**
     * Reads a long and narrows it only after the range check; for example, theme 3 fails against
     * 0..2 before toInt is reached.
     */
    private fun JSONObject.small(key: String, min: Int, max: Int): Int {
        val value = long(key)
        require(value in min..max) { "Значение $key вне диапазона" }
        return value.toInt()
    }
    /**
     * An over-long list fails through require without a message, before any element is parsed.
     */
    private fun JSONObject.array(key: String, max: Int): JSONArray {
        val value = this[key] as? JSONArray ?: throw IllegalStateException("Список $key повреждён")
        require(value.length() <= max)
        return value
    }
    private fun JSONArray.objectAt(index: Int): JSONObject = this[index] as? JSONObject ?: throw IllegalStateException("Запись в копии повреждена")

    private fun entry(value: CvEntry): JSONObject = JSONObject().apply {
        put("id", value.id); put("title", value.title); put("subtitle", value.subtitle); put("period", value.period); put("body", value.body)
    }

    private fun section(value: CvSection): JSONObject = JSONObject().apply {
        put("kind", value.kind); put("title", value.title); put("visible", value.visible); put("entries", JSONArray(value.entries.map(::entry)))
    }

    private fun letter(value: CvLetter): JSONObject = JSONObject().apply {
        put("company", value.company); put("recipient", value.recipient); put("greeting", value.greeting); put("body", value.body); put("closing", value.closing)
    }

    private fun profile(value: CvProfile): JSONObject = JSONObject().apply {
        put("id", value.id); put("title", value.title); put("name", value.name); put("role", value.role); put("email", value.email); put("phone", value.phone); put("city", value.city)
        put("links", value.links); put("summary", value.summary); put("note", value.note); put("photo", value.photo); put("showPhoto", value.showPhoto); put("template", value.template)
        put("accent", value.accent); put("largeText", value.largeText); put("sections", JSONArray(value.sections.map(::section))); put("letter", letter(value.letter))
        put("sample", value.sample); put("createdAt", value.createdAt); put("updatedAt", value.updatedAt)
    }

    private fun application(value: CvApplication): JSONObject = JSONObject().apply {
        put("id", value.id); put("profileId", value.profileId); put("company", value.company); put("role", value.role); put("date", value.date); put("status", value.status)
        put("link", value.link); put("note", value.note)
    }

    /**
     * Key names here must mirror the sets checked by the parse functions, otherwise a freshly
     * encoded book would fail its own decode.
     */
    fun encode(book: CvBook): String = JSONObject().apply {
        put("schema", "resume-desk-book")
        put("version", 1)
        put("theme", book.theme)
        put("profiles", JSONArray(book.profiles.map(::profile)))
        put("applications", JSONArray(book.applications.map(::application)))
    }.toString()

    fun decode(raw: String): CvBook {
        // Size is checked before JSONObject parses anything, so an oversized copy is refused
        // without building a tree.
        require(raw.toByteArray().size <= MAX_BYTES) { "Копия больше 12 МиБ" }
        val root = JSONObject(raw)
        root.keys("schema", "version", "theme", "profiles", "applications")
        // Both the schema tag and version 1 must match before any profile or application is read.
        require(root.string("schema") == "resume-desk-book" && root.long("version") == 1L) { "Другая программа или версия копии" }
        val profileArray = root.array("profiles", MAX_PROFILES)
        val applicationArray = root.array("applications", MAX_APPLICATIONS)
        val result = CvBook(
            profiles = List(profileArray.length()) { parseProfile(profileArray.objectAt(it)) },
            applications = List(applicationArray.length()) { parseApplication(applicationArray.objectAt(it)) },
            theme = root.small("theme", 0, 2)
        )
        // Parsing only checks shapes and types; the content rules run here, on the fully built
        // book.
        validate(result)
        return result
    }

    private fun parseEntry(json: JSONObject): CvEntry {
        json.keys("id", "title", "subtitle", "period", "body")
        return CvEntry(json.string("id"), json.string("title"), json.string("subtitle"), json.string("period"), json.string("body"))
    }

    private fun parseSection(json: JSONObject): CvSection {
        json.keys("kind", "title", "visible", "entries")
        // At most 15 entries per section, the same limit validate applies.
        val entries = json.array("entries", 15)
        return CvSection(json.string("kind"), json.string("title"), json.bool("visible"), List(entries.length()) { parseEntry(entries.objectAt(it)) })
    }

    private fun parseLetter(json: JSONObject): CvLetter {
        json.keys("company", "recipient", "greeting", "body", "closing")
        return CvLetter(json.string("company"), json.string("recipient"), json.string("greeting"), json.string("body"), json.string("closing"))
    }

    private fun parseProfile(json: JSONObject): CvProfile {
        json.keys("id", "title", "name", "role", "email", "phone", "city", "links", "summary", "note", "photo", "showPhoto", "template", "accent", "largeText", "sections", "letter", "sample", "createdAt", "updatedAt")
        // Parsing allows up to 7 sections; validate then requires exactly 7 with the expected
        // kinds.
        val sections = json.array("sections", 7)
        // The letter is read as a raw object here and checked for its exact keys in parseLetter.
        val letter = json["letter"] as? JSONObject ?: throw IllegalStateException("Письмо повреждено")
        return CvProfile(
            id = json.string("id"),
            title = json.string("title"),
            name = json.string("name"),
            role = json.string("role"),
            email = json.string("email"),
            phone = json.string("phone"),
            city = json.string("city"),
            links = json.string("links"),
            summary = json.string("summary"),
            note = json.string("note"),
            photo = json.string("photo"),
            showPhoto = json.bool("showPhoto"),
            template = json.small("template", 0, 2),
            accent = json.small("accent", 0, 3),
            largeText = json.bool("largeText"),
            sections = List(sections.length()) { parseSection(sections.objectAt(it)) },
            letter = parseLetter(letter),
            sample = json.bool("sample"),
            createdAt = json.long("createdAt"),
            updatedAt = json.long("updatedAt")
        )
    }

    private fun parseApplication(json: JSONObject): CvApplication {
        json.keys("id", "profileId", "company", "role", "date", "status", "link", "note")
        return CvApplication(json.string("id"), json.string("profileId"), json.string("company"), json.string("role"), json.string("date"), json.small("status", 0, 4), json.string("link"), json.string("note"))
    }

    /**
     * Rejects any control character below code 32 except newline and tab, plus carriage return;
     * singleLine also bans newline and tab, so "a\tb" passes multi-line fields but fails
     * single-line ones, and lengths count UTF-16 chars.
     */
    private fun text(value: String, max: Int, singleLine: Boolean = false) {
        require(value.length <= max && value.none { it.code < 32 && it != '\n' && it != '\t' } && !value.contains('\r') && (!singleLine || ('\n' !in value && '\t' !in value))) { "Длинный текст или недопустимые символы" }
    }

    fun validate(book: CvBook) {
        // The theme range and list sizes are repeated here because validate can also be called on
        // a book that did not come through decode.
        require(book.theme in 0..2 && book.profiles.size <= MAX_PROFILES && book.applications.size <= MAX_APPLICATIONS)
        val profileIds = book.profiles.map { it.id }
        // Profile IDs must be unique and canonical, and the same list later serves to resolve
        // application.profileId.
        require(profileIds.distinct().size == profileIds.size && profileIds.all(::validId)) { "Повтор или неверный ID резюме" }
        var totalPhotos = 0
        // Each profile is checked in turn; updatedAt may equal createdAt but never precede it.
        book.profiles.forEach { profile ->
            // Timestamps are epoch milliseconds, up to 3000-01-01T00:00:00Z
            require(profile.createdAt in 0..32_503_680_000_000L && profile.updatedAt in profile.createdAt..32_503_680_000_000L && profile.template in 0..2 && profile.accent in 0..3)
            text(profile.title, 80, true); require(profile.title.isNotBlank()) { "Назовите резюме" }
            text(profile.name, 100, true); text(profile.role, 120, true); text(profile.email, 150, true); text(profile.phone, 80, true); text(profile.city, 150, true); text(profile.links, 1_000); text(profile.summary, 4_000); text(profile.note, 1_500)
            // Kinds are compared as sets, so section order does not matter while the count stays
            // fixed at seven.
            require(profile.sections.size == 7 && profile.sections.map { it.kind }.toSet() == sectionKinds.toSet()) { "Состав разделов повреждён" }
            // The running total covers profile fields, entry fields and letter fields but not
            // section titles, and the whole profile is capped at 40,000 chars.
            var total = profile.title.length + profile.name.length + profile.role.length + profile.email.length + profile.phone.length + profile.city.length + profile.links.length + profile.summary.length + profile.note.length
            profile.sections.forEach { section ->
                text(section.title, 80, true); require(section.title.isNotBlank() && section.entries.size <= 15)
                val entryIds = section.entries.map { it.id }; require(entryIds.distinct().size == section.entries.size && entryIds.all(::validId))
                section.entries.forEach { entry -> text(entry.title, 120, true); require(entry.title.isNotBlank()) { "Назовите запись раздела" }; text(entry.subtitle, 150, true); text(entry.period, 80, true); text(entry.body, 3_000); total += entry.title.length + entry.subtitle.length + entry.period.length + entry.body.length }
            }
            profile.letter.let { letter -> text(letter.company, 150, true); text(letter.recipient, 150, true); text(letter.greeting, 150, true); text(letter.body, 5_000); text(letter.closing, 300); total += letter.company.length + letter.recipient.length + letter.greeting.length + letter.body.length + letter.closing.length }
            require(total <= 40_000) { "Текст одного резюме больше 40 000 символов" }
            if (profile.photo.isNotEmpty()) {
                // 400 × 1024 = 409,600 Base64 chars, which decode to at most 307,200 bytes.
                require(profile.photo.length <= 400 * 1024)
                val bytes = Base64.decode(profile.photo, Base64.NO_WRAP)
                // Re-encoding and comparing demands canonical NO_WRAP Base64, so text with line
                // breaks, spaces or other non-standard forms that still decode is refused.
                require(Base64.encodeToString(bytes, Base64.NO_WRAP) == profile.photo) { "Кодировка фото повреждена" }
                // Further checks on the decoded image bytes are left to ResumePhotos.
                ResumePhotos.validate(bytes)
                totalPhotos += bytes.size
            }
        }
        // The limit applies to decoded bytes summed over all profiles, not to the Base64 text.
        require(totalPhotos <= MAX_ALL_PHOTOS) { "Все фотографии занимают больше 6 МиБ" }
        val applicationIds = book.applications.map { it.id }; require(applicationIds.distinct().size == applicationIds.size)
        book.applications.forEach { application ->
            require(validId(application.id) && (application.profileId.isEmpty() || application.profileId in profileIds) && application.status in 0..4)
            // The regex fixes the layout and LocalDate.parse rejects impossible dates, so
            // "2023-02-30" matches the pattern but fails.
            require(application.date.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) && runCatching { LocalDate.parse(application.date) }.isSuccess) { "Дата: ГГГГ-ММ-ДД" }
            text(application.company, 150, true); text(application.role, 150, true); require(application.company.isNotBlank() && application.role.isNotBlank()) { "Укажите компанию и роль" }
            text(application.link, 1_000, true); text(application.note, 2_000)
        }
        // The last check encodes the whole book, including JSON escaping and photos, so the output
        // that decode would later read also stays within MAX_BYTES.
        require(encode(book).toByteArray().size <= MAX_BYTES) { "Книга больше 12 МиБ" }
    }
}
