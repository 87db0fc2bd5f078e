package com.ixvotix.app.ui

// Orders categories by their position in the list; unknown categories go last
private data class CategoryOrderComparator(
    private val categories: List<String>
) : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        // Duplicates use their first index, and two unknown names compare equal; with [a, b], "x"
        // sorts after "b".
        val firstIndex = categories.indexOf(first).takeIf { it != -1 } ?: Int.MAX_VALUE
        val secondIndex = categories.indexOf(second).takeIf { it != -1 } ?: Int.MAX_VALUE
        return compareValues(firstIndex, secondIndex)
    }
}
