/*
 * Stores packing categories and items in one semicolon-separated text file with a CATEGORIES
 * section followed by an ITEMS section, and does the file work on the IO dispatcher. write turns
 * PackingData into text through serialize and escapeCsv. read and parseContent both go through
 * parse, which tracks the current section and passes item rows to parseLine and splitLine, which
 * undo the quoting. The file location is worked out again on every call rather than cached.
 */
package com.ixvotix.app.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PackingDataStore(private val context: Context) {
    
    private fun getDir(): File {
        // getExternalFilesDir returns null when shared storage is unavailable, and the file then
        // lives in internal storage instead.
        val externalDir = context.getExternalFilesDir(null)
        return externalDir ?: context.filesDir
    }
    
    private fun getFile(): File = File(getDir(), "ixvotix_packing.csv")
    
    fun filePath(): String = getFile().absolutePath
    
    suspend fun read(): PackingData = withContext(Dispatchers.IO) {
        // A missing file gives two empty lists rather than an error, so a read before any write
        // yields empty data.
        if (!getFile().exists()) {
            return@withContext PackingData(emptyList(), emptyList())
        }
        
        val content = getFile().readText().trimStart()
        parse(content)
    }
    
    suspend fun write(data: PackingData) = withContext(Dispatchers.IO) {
        val text = serialize(data)
        // writeText replaces the whole file with the new text.
        getFile().writeText(text)
    }
    
    fun serialize(data: PackingData): String {
        val sb = StringBuilder()
        sb.appendLine("CATEGORIES")
        data.categories.forEach { sb.appendLine(it) }
        sb.appendLine()
        sb.appendLine("ITEMS")
        // This header row is what parse skips as the first line after the ITEMS marker.
        sb.appendLine("Text;Category;Recurring;Active")
        data.items.forEach { item ->
            val textCol = escapeCsv(item.text)
            val categoryCol = escapeCsv(item.categoryName)
            // Flags are written as "1" for true and an empty column for false, and parseLine
            // treats any non-blank column as true.
            val recurringCol = if (item.recurring) "1" else ""
            val activeCol = if (item.active) "1" else ""
            sb.appendLine("$textCol;$categoryCol;$recurringCol;$activeCol")
        }
        return sb.toString()
    }
    
    /**
     * Parses text from a source other than the file, in the same way read does.
     */
    fun parseContent(csv: String): PackingData = parse(csv.trimStart())
    
    private fun parse(content: String): PackingData {
        val categories = mutableListOf<String>()
        val items = mutableListOf<PackingItem>()
        var section = ""
        var itemHeaderSkipped = false
        
        content.lines().forEach { rawLine ->
            val line = rawLine.trim()
            // Section markers are matched on the first semicolon column only, so a line such as
            // "ITEMS;x" also switches to the items section.
            val firstCol = line.split(";")[0].trim()
            
            when (firstCol) {
                "CATEGORIES" -> {
                    section = "CATEGORIES"
                    // Resetting this means the header row after every ITEMS marker is skipped
                    // again.
                    itemHeaderSkipped = false
                    return@forEach
                }
                "ITEMS" -> {
                    section = "ITEMS"
                    itemHeaderSkipped = false
                    return@forEach
                }
            }
            
            if (line.isBlank()) return@forEach
            
            // Lines that come before any marker leave section empty, match neither branch and are
            // ignored.
            when (section) {
                "CATEGORIES" -> {
                    // A category is kept as the whole trimmed line, with no unquoting, so any
                    // semicolons stay part of the name.
                    categories.add(line)
                }
                "ITEMS" -> {
                    // Skip header line
                    if (!itemHeaderSkipped) {
                        itemHeaderSkipped = true
                        return@forEach
                    }
                    // Rows whose first column is blank come back as null and are dropped.
                    parseLine(line)?.let { items.add(it) }
                }
            }
        }
        
        return PackingData(categories, items)
    }
    
    private fun parseLine(line: String): PackingItem? {
        val cols = splitLine(line)
        if (cols.isEmpty() || cols[0].isBlank()) return null
        
        val text = cols[0].trim()
        // Missing columns fall back to an empty category and false flags, so the line "Socks"
        // becomes PackingItem("Socks", "", false, false), with active false and not the
        // constructor default.
        val category = if (cols.size > 1) cols[1].trim() else ""
        val recurring = cols.getOrNull(2)?.trim()?.isNotEmpty() == true
        val active = cols.getOrNull(3)?.trim()?.isNotEmpty() == true
        
        return PackingItem(text, category, recurring, active)
    }
    
    private fun splitLine(line: String): List<String> {
        val cols = mutableListOf<String>()
        val cur = StringBuilder()
        var inQuotes = false
        
        var i = 0
        while (i < line.length) {
            val ch = line[i]
            when {
                // Inside quotes a doubled quote stands for one literal quote, and i++ skips its
                // second half, so "a""b" reads as a"b.
                ch == '"' && inQuotes && i + 1 < line.length && line[i + 1] == '"' -> { cur.append('"'); i++ }
                // A lone quote only toggles quoting and is never appended to the column.
                ch == '"' -> inQuotes = !inQuotes
                ch == ';' && !inQuotes -> {
                    cols.add(cur.toString())
                    cur.clear()
                }
                else -> cur.append(ch)
            }
            i++
        }
        // The last column is added after the loop, so "a;" gives ["a", ""] and an empty line gives
        // one empty column.
        cols.add(cur.toString())
        return cols
    }
    
    private fun escapeCsv(value: String): String {
        // Values are quoted only when they contain a semicolon, a quote or a newline, and inner
        // quotes are doubled to match splitLine.
        return if (value.contains(';') || value.contains('"') || value.contains('\n')) {
            "\"" + value.replace("\"", "\"\"") + "\""
        } else {
            value
        }
    }
    
    data class PackingData(
        val categories: List<String>,
        val items: List<PackingItem>
    )
}
