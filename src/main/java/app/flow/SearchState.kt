/*
 * Search action carrying a query string to search messages for.
 */
package app.flow

data class Search(
    val   query: String): SearchAction()
