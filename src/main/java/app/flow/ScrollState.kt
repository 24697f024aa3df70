/*
 * Search action recording a query and the list position scrolled to.
 */
package app.flow

data class Scroll(
    val currentQuery: String,
    val currentPos: Int): SearchAction()
