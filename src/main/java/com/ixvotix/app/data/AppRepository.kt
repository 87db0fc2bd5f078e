package com.ixvotix.app.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Central data repository.
 * Reads and writes data from/to the local CSV file.
 * All access happens on Dispatchers.IO.
 */
class AppRepository(context: Context) {
    private val store = CsvDataStore(context)

    suspend fun load(): CsvDataStore.CsvData = withContext(Dispatchers.IO) {
        store.read()
    }

    suspend fun save(data: CsvDataStore.CsvData) = withContext(Dispatchers.IO) {
        store.write(data)
    }

    suspend fun getCsvContent(data: CsvDataStore.CsvData): String =
        withContext(Dispatchers.IO) { store.serialize(data) }

    suspend fun parseFromCsvString(csv: String): CsvDataStore.CsvData =
        withContext(Dispatchers.IO) { store.parseContent(csv) }

    fun filePath(): String = store.getFilePath()
}
