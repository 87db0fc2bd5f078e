package com.ixvotix.app.data

object IxvotixDbStore {

    /**
     * Must be the first non-blank line, compared after trimming, for detectType to accept the
     * content.
     */
    const val HEADER = "IXVOTIX_DB"

    /**
     * Returns the TYPE from a IXVOTIX_DB file, or null if content isn't a IXVOTIX_DB file.
     */
    fun detectType(content: String): String? {
        // Leading whitespace and blank lines are dropped first, so the header may be preceded by
        // them.
        val lines = content.trimStart().lines()
        if (lines.firstOrNull()?.trim() != HEADER) return null
        // The TYPE line may appear anywhere and the first one wins, so "TYPE;grocery" yields
        // "grocery"; with no TYPE line the result is null even though the header matched.
        return lines.firstOrNull { it.startsWith("TYPE;") }
            ?.substringAfter("TYPE;")
            ?.trim()
    }

    // ── Grocery ──────────────────────────────────────────────────────────────

    fun serializeGrocery(aisles: List<String>, items: List<GroceryItem>): String {
        val sb = StringBuilder()
        sb.appendLine(HEADER)
        sb.appendLine("TYPE;grocery")
        sb.appendLine("AISLES")
        aisles.forEach { sb.appendLine(it) }
        sb.appendLine("ITEMS")
        // Each item becomes one line of text;aisle;needed;weekly, for example
        // Milk;Dairy;true;false.
        items.forEach { i ->
            sb.append(escapeCsv(i.text)).append(';')
                .append(escapeCsv(i.aisleName)).append(';')
                .append(i.needed).append(';')
                .appendLine(i.weeklyRecurring)
        }
        return sb.toString()
    }

    /**
     * Returns null unless detectType reports "grocery"; otherwise the lists keep the order of the
     * lines.
     */
    fun parseGrocery(content: String): Pair<List<String>, List<GroceryItem>>? {
        if (detectType(content) != "grocery") return null
        val aisles = mutableListOf<String>()
        val items = mutableListOf<GroceryItem>()
        // Stays empty until a marker line is seen, so any line before AISLES or ITEMS falls
        // through both branches and is ignored.
        var section = ""
        for (line in content.trimStart().lines()) {
            // Every line is trimmed before use, so leading and trailing spaces in aisle names and
            // fields are not kept.
            val l = line.trim()
            when {
                // Header and TYPE lines are skipped wherever they occur, not only at the top.
                l == HEADER || l.startsWith("TYPE;") -> continue
                l == "AISLES" -> { section = "AISLES"; continue }
                l == "ITEMS"  -> { section = "ITEMS";  continue }
                l.isBlank()   -> continue
            }
            when (section) {
                "AISLES" -> aisles.add(l)
                "ITEMS"  -> {
                    // splitLine removes the quoting escapeCsv added, so quoted text and aisle
                    // names come back in their original form.
                    val parts = splitLine(l)
                    // Lines whose first field is blank are dropped; missing later fields give an
                    // empty aisle and false flags, and a flag is true only for the exact text
                    // "true".
                    if (parts.isNotEmpty() && parts[0].isNotBlank())
                        items.add(GroceryItem(
                            text           = parts[0].trim(),
                            aisleName      = parts.getOrNull(1)?.trim() ?: "",
                            needed         = parts.getOrNull(2)?.trim() == "true",
                            weeklyRecurring= parts.getOrNull(3)?.trim() == "true"
                        ))
                }
            }
        }
        return Pair(aisles, items)
    }

    // ── Todo ─────────────────────────────────────────────────────────────────

    fun serializeTodo(data: TodoDataStore.TodoData): String {
        val sb = StringBuilder()
        sb.appendLine(HEADER)
        sb.appendLine("TYPE;todo")
        sb.appendLine("CATEGORIES")
        data.categories.forEach { sb.appendLine(it) }
        // Each list is written as a LIST; line followed by its items; a name with no entry in
        // itemsByList gets a header but no items.
        data.listNames.forEach { listName ->
            sb.appendLine("LIST;${escapeCsv(listName)}")
            data.itemsByList[listName].orEmpty().forEach { i ->
                sb.append(escapeCsv(i.text)).append(';')
                    .append(escapeCsv(i.categoryName)).append(';')
                    .append(i.recurring).append(';')
                    .appendLine(i.active)
            }
        }
        return sb.toString()
    }

    fun parseTodo(content: String): TodoDataStore.TodoData? {
        if (detectType(content) != "todo") return null
        val categories = mutableListOf<String>()
        val listNames  = mutableListOf<String>()
        val itemsByList = mutableMapOf<String, MutableList<TodoItem>>()
        var currentList: String? = null
        var section = ""
        for (line in content.trimStart().lines()) {
            val l = line.trim()
            when {
                l == HEADER || l.startsWith("TYPE;") -> continue
                // Entering CATEGORIES clears the current list, so category lines are never counted
                // as items of an earlier list.
                l == "CATEGORIES" -> { section = "CATEGORIES"; currentList = null; continue }
                l.startsWith("LIST;") -> {
                    // The name goes through unescapeCsv, not splitLine, because the whole rest of
                    // the line is the name, including any semicolons inside its quotes.
                    val name = unescapeCsv(l.substringAfter("LIST;").trim())
                    currentList = name
                    // A blank name is not registered, so later lines under it find no map entry
                    // and are dropped at the add below. A repeated name is added to listNames
                    // again and its item list is replaced by an empty one, discarding items read
                    // earlier.
                    if (name.isNotBlank()) {
                        listNames.add(name)
                        itemsByList[name] = mutableListOf()
                    }
                    section = "ITEMS"
                    continue
                }
                l.isBlank() -> continue
            }
            when (section) {
                "CATEGORIES" -> if (currentList == null) categories.add(l)
                "ITEMS" -> {
                    // The ITEMS section is set only together with currentList, so this guard skips
                    // lines only if that pairing is broken.
                    val name = currentList ?: continue
                    val parts = splitLine(l)
                    if (parts.isNotEmpty() && parts[0].isNotBlank())
                        // Arguments are text, category, the owning list name, recurring, then
                        // active; active stays true unless the field is exactly "false", so a
                        // three-field line gives an active item.
                        itemsByList[name]?.add(TodoItem(
                            parts[0].trim(),
                            parts.getOrNull(1)?.trim() ?: "",
                            name,
                            parts.getOrNull(2)?.trim() == "true",
                            parts.getOrNull(3)?.trim() != "false"
                        ))
                }
            }
        }
        return TodoDataStore.TodoData(
            categories  = categories,
            listNames   = listNames,
            itemsByList = itemsByList
        )
    }

    // ── Packing ──────────────────────────────────────────────────────────────

    fun serializePacking(categories: List<String>, items: List<PackingItem>): String {
        val sb = StringBuilder()
        sb.appendLine(HEADER)
        sb.appendLine("TYPE;packing")
        sb.appendLine("CATEGORIES")
        categories.forEach { sb.appendLine(it) }
        sb.appendLine("ITEMS")
        // Same four-field layout as grocery items, with the category in place of the aisle and
        // recurring and active as the flags.
        items.forEach { i ->
            sb.append(escapeCsv(i.text)).append(';')
                .append(escapeCsv(i.categoryName)).append(';')
                .append(i.recurring).append(';')
                .appendLine(i.active)
        }
        return sb.toString()
    }

    fun parsePacking(content: String): Pair<List<String>, List<PackingItem>>? {
        if (detectType(content) != "packing") return null
        val categories = mutableListOf<String>()
        val items = mutableListOf<PackingItem>()
        var section = ""
        for (line in content.trimStart().lines()) {
            val l = line.trim()
            when {
                l == HEADER || l.startsWith("TYPE;") -> continue
                l == "CATEGORIES" -> { section = "CATEGORIES"; continue }
                l == "ITEMS"      -> { section = "ITEMS";      continue }
                l.isBlank()       -> continue
            }
            when (section) {
                "CATEGORIES" -> categories.add(l)
                "ITEMS" -> {
                    val parts = splitLine(l)
                    if (parts.isNotEmpty() && parts[0].isNotBlank())
                        // recurring needs the exact text "true", while active defaults to true
                        // unless the field reads "false".
                        items.add(PackingItem(
                            text         = parts[0].trim(),
                            categoryName = parts.getOrNull(1)?.trim() ?: "",
                            recurring    = parts.getOrNull(2)?.trim() == "true",
                            active       = parts.getOrNull(3)?.trim() != "false"
                        ))
                }
            }
        }
        return Pair(categories, items)
    }

    // ── CSV helpers ──────────────────────────────────────────────────────────

    private fun escapeCsv(value: String): String =
        if (value.contains(';') || value.contains('"') || value.contains('\n'))
            "\"${value.replace("\"", "\"\"")}\""
        else value

    /**
     * Reverses the outer quoting and the doubled quotes, for example "a;b" becomes a;b; a value
     * without both surrounding quotes is returned unchanged.
     */
    private fun unescapeCsv(value: String): String =
        if (value.startsWith('"') && value.endsWith('"'))
            value.drop(1).dropLast(1).replace("\"\"", "\"")
        else value

    /** Splits a semicolon-delimited line while respecting quoted fields. */
    private fun splitLine(line: String): List<String> {
        // Quotes toggle a flag, and semicolons split only while the flag is off: "x;y";z gives
        // ["x;y", "z"].
        val result = mutableListOf<String>()
        val cur = StringBuilder()
        var inQuote = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                // Inside quotes, a doubled quote yields one literal quote and skips its twin, so
                // "say ""hi""" becomes say "hi".
                c == '"' && inQuote && i + 1 < line.length && line[i + 1] == '"' -> { cur.append('"'); i++ }
                c == '"' -> inQuote = !inQuote
                c == ';' && !inQuote -> { result.add(cur.toString()); cur.clear() }
                else -> cur.append(c)
            }
            i++
        }
        // The last field is always added, so an empty line gives [""] and a trailing semicolon
        // gives a trailing empty field.
        result.add(cur.toString())
        return result
    }
}
