/*
 * One to-do entry: text, category, owning list and two flags.
 */
package com.ixvotix.app.data

data class TodoItem(
    val text: String,
    val categoryName: String,
    val listName: String = "",
    val recurring: Boolean = false,
    val active: Boolean = false
)
