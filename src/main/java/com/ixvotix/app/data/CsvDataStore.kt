package com.ixvotix.app.data

import android.content.Context
import java.io.File

/**
 * Reads and writes the entire app dataset in a single CSV file.
 *
 * Single file with section headers:
 * ```
 * AISLES
 * Produce
 * Dairy
 * ...
 *
 * ITEMS
 * Text;Aisle;Needed;WeeklyRecurring
 * Milk;Dairy;<needed>;<weeklyRecurring>
 * ...
 * ```
 *
 * File location: app-specific external storage (no special permissions required),
 * falling back to internal storage when external storage is unavailable.
 */
class CsvDataStore(private val context: Context) {

    data class CsvData(
        val aisles: List<String>,
        val items: List<GroceryItem>,
    )

    private val file: File
        get() {
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            return File(dir, "ixvotix.csv")
        }

    // ── Read ──────────────────────────────────────────────────────────────

    fun read(): CsvData {
        if (!file.exists()) return defaultData().also { write(it) }
        return parse(file.readLines())
    }

    // ── Write ─────────────────────────────────────────────────────────────

    fun write(data: CsvData) {
        file.writeText(serialize(data))
    }

    // ── Serialize / parse ─────────────────────────────────────────────────

    fun serialize(data: CsvData): String = buildString {
        appendLine("AISLES")
        data.aisles.forEach { appendLine(escapeCsv(it)) }
        appendLine()
        appendLine("ITEMS")
        appendLine("Text;Aisle;Needed;WeeklyRecurring")
        data.items.forEach { item ->
            appendLine(
                "${escapeCsv(item.text)};" +
                "${escapeCsv(item.aisleName)};" +
                "${if (item.needed) "1" else ""};" +
                "${if (item.weeklyRecurring) "1" else ""}"
            )
        }
    }

    /** Parses CSV from a String (used when downloading from Drive). */
    fun parseContent(csv: String): CsvData = parse(csv.lines())

    /** Returns the display path of the local CSV file. */
    fun getFilePath(): String = file.absolutePath

    // ── Internal parsers ──────────────────────────────────────────────────

    private fun parse(lines: List<String>): CsvData {
        val aisles = mutableListOf<String>()
        val items = mutableListOf<GroceryItem>()

        var section = ""
        var headerSkipped = false

        for (rawLine in lines) {
            val line = rawLine.trim()
            val firstToken = line.split(";")[0].trim()

            if (firstToken == "AISLES") { section = "AISLES"; headerSkipped = false; continue }
            if (firstToken == "ITEMS")  { section = "ITEMS";  headerSkipped = false; continue }
            // Skip empty rows and rows made only of separators
            if (line.isBlank() || line.all { it == ';' }) continue

            if (section == "AISLES") {
                val aisle = splitCsv(line)[0].trim()
                if (aisle.isNotBlank()) aisles.add(aisle)
            } else if (section == "ITEMS") {
                // The first row of the ITEMS section is the column header
                if (!headerSkipped) { headerSkipped = true; continue }
                parseLine(line)?.let { items.add(it) }
            }
        }

        // Deduplicate items by text field; a later duplicate replaces an earlier one
        val deduped = items.associateBy { it.text }.values.toList()
        return CsvData(aisles = aisles, items = deduped)
    }

    private fun parseLine(line: String): GroceryItem? {
        val parts = splitCsv(line)
        if (parts.size < 4) return null
        return try {
            GroceryItem(
                text             = parts[0].trim(),
                aisleName        = parts[1].trim(),
                needed           = parts[2].trim().isNotEmpty(),
                weeklyRecurring  = parts[3].trim().isNotEmpty(),
            )
        } catch (e: Exception) {
            null
        }
    }

    /** Splits a CSV line on ';' respecting double-quoted fields. */
    private fun splitCsv(line: String): List<String> {
        val result = mutableListOf<String>()
        val cur = StringBuilder()
        var inQuote = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                // A doubled quote inside a quoted field is a literal quote
                c == '"' && inQuote && i + 1 < line.length && line[i + 1] == '"' -> { cur.append('"'); i++ }
                c == '"'              -> inQuote = !inQuote
                c == ';' && !inQuote  -> { result.add(cur.toString()); cur.clear() }
                else                  -> cur.append(c)
            }
            i++
        }
        result.add(cur.toString())
        return result
    }

    private fun escapeCsv(value: String): String =
        if (value.contains(';') || value.contains('"') || value.contains('\n'))
            "\"${value.replace("\"", "\"\"")}\""
        else value

    // ── Default data ──────────────────────────────────────────────────────

    private fun defaultData() = CsvData(
        aisles = listOf("Produce", "Dairy", "Bakery", "Meat", "Frozen", "Canned Goods", "Beverages", "Household"),
        items = listOf(
            GroceryItem("Milk",            "Dairy",    needed = true,  weeklyRecurring = true),
            GroceryItem("Bread",           "Bakery",   needed = true,  weeklyRecurring = true),
            GroceryItem("Eggs",            "Dairy",    needed = false, weeklyRecurring = true),
            GroceryItem("Apples",          "Produce",  needed = true,  weeklyRecurring = false),
            GroceryItem("Chicken breast",  "Meat",     needed = false, weeklyRecurring = false),
            GroceryItem("Orange juice",    "Beverages",needed = true,  weeklyRecurring = false),
        ),
    )
}
