package com.ixvotix.app.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TodoDataStore(private val context: Context) {

    /**
     * The folder is resolved on every access, because getExternalFilesDir returns null while
     * shared storage is unavailable.
     */
    private val dir: File
        get() = context.getExternalFilesDir(null) ?: context.filesDir

    private val file: File
        get() = File(dir, "ixvotix_todo.csv")

    fun filePath(): String = file.absolutePath

    data class TodoData(
        val listNames: List<String>,
        val categories: List<String>,
        val itemsByList: Map<String, List<TodoItem>>
    )

    suspend fun read(): TodoData = withContext(Dispatchers.IO) {
        /**
         * A missing file gives empty data instead of an error.
         */
        if (!file.exists()) return@withContext TodoData(emptyList(), emptyList(), emptyMap())
        val content = file.readText().trimStart()
        parse(content)
    }

    suspend fun write(data: TodoData) {
        withContext(Dispatchers.IO) {
            file.writeText(serialize(data))
        }
    }

    /**
     * Example: category Home and list Week holding recurring item Milk;2 give the lines
     * CATEGORIES, Home, a blank line, LIST Week, ITEMS, the column header, "Milk;2";Home;1; and a
     * closing blank line.
     */
    fun serialize(data: TodoData): String = buildString {
        append("CATEGORIES\n")
        data.categories.forEach { append("$it\n") }
        append("\n")

        for (name in data.listNames) {
            append("LIST ${escape(name)}\n")
            append("ITEMS\n")
            append("Text;Category;Recurring;Active\n")
            // A list name with no map entry still gets its ITEMS block, just with no rows.
            val items = data.itemsByList[name] ?: emptyList()
            items.forEach { item ->
                append("${escape(item.text)};${escape(item.categoryName)};${if (item.recurring) "1" else ""};${if (item.active) "1" else ""}\n")
            }
            append("\n")
        }
    }

    fun parseContent(csv: String): TodoData = parse(csv.trimStart())

    private fun parse(content: String): TodoData {
        val listNames = mutableListOf<String>()
        val categories = mutableListOf<String>()
        val itemsByList = mutableMapOf<String, MutableList<TodoItem>>()

        val lines = content.lines()
        var i = 0
        var currentList: String? = null
        var inCategories = false
        var inItems = false
        var headerSeen = false

        while (i < lines.size) {
            val line = lines[i].trim()
            // Markers are matched on the first field only, so lines padded like ITEMS;;; are still
            // recognised.
            val first = line.split(";").getOrElse(0) { "" }.trim()

            // CATEGORIES counts as a marker only before the first LIST line.
            if (first == "CATEGORIES" && currentList == null) {
                inCategories = true; inItems = false; headerSeen = false
                i++; continue
            }

            if (first.startsWith("LIST ")) {
                // The name is escaped like a field, so it may hold quotes and semicolons.
                currentList = splitLine(line.removePrefix("LIST ")).first().trim()
                // A blank name still becomes the current list, but it has no map entry, so its
                // rows are parsed and then dropped. A repeated name resets the earlier items for
                // that name.
                if (currentList.isNotBlank()) {
                    listNames.add(currentList)
                    itemsByList[currentList] = mutableListOf()
                }
                inCategories = false; inItems = false; headerSeen = false
                i++; continue
            }

            if (first == "ITEMS") {
                inItems = true; inCategories = false; headerSeen = false
                i++; continue
            }

            // Empty lines and lines made only of separators carry no data
            if (line.all { it == ';' } || line.isBlank()) { i++; continue }

            if (inCategories && currentList == null) {
                // Each category is the whole trimmed line and is not split into fields.
                categories.add(line)
                i++; continue
            }

            if (currentList != null && inItems) {
                // The first data line after ITEMS is the column header
                if (!headerSeen) { headerSeen = true; i++; continue }
                val item = parseLine(line, currentList)
                if (item != null) {
                    itemsByList[currentList]?.add(item)
                }
                i++; continue
            }

            // Lines outside any section are ignored.
            i++
        }

        return TodoData(listNames, categories, itemsByList)
    }

    private fun parseLine(line: String, listName: String): TodoItem? {
        val parts = splitLine(line)
        // Rows with empty text are skipped.
        if (parts.isEmpty() || parts[0].isBlank()) return null
        val text = parts[0].trim()
        val cat = parts.getOrElse(1) { "" }.trim()
        // Any non-blank value counts as true, not only "1".
        val recurring = parts.getOrNull(2)?.trim()?.isNotEmpty() == true
        val active = parts.getOrNull(3)?.trim()?.isNotEmpty() == true
        return TodoItem(text, cat, listName, recurring, active)
    }

    private fun splitLine(line: String): List<String> {
        val result = mutableListOf<String>()
        val cur = StringBuilder()
        var inQ = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                // Inside quotes a doubled quote gives one literal quote, so "a""b";c becomes [a"b,
                // c].
                c == '"' && inQ && i + 1 < line.length && line[i + 1] == '"' -> { cur.append('"'); i++ }
                c == '"' -> { inQ = !inQ }
                c == ';' && !inQ -> { result.add(cur.toString()); cur.clear() }
                else -> cur.append(c)
            }
            i++
        }
        // The last field is always added, so "a;" gives two fields.
        result.add(cur.toString())
        return result
    }

    /**
     * Only values that need it are quoted, with inner quotes doubled: Say "hi" becomes "Say
     * ""hi""".
     */
    private fun escape(v: String): String =
        if (v.contains(";") || v.contains("\"") || v.contains("\n"))
            "\"${v.replace("\"", "\"\"")}\"" else v
}
