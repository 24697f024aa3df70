/*
 * Parses a deep link pattern once. It extracts the {name} placeholders from the path eagerly, and
 * from the query values and the fragment lazily, on first access.
 */
package app.navigation

import android.net.Uri

/**
 * The argument names in a deep link's uri pattern (NavDeepLink keeps them internal): those in its
 * path, those in each query parameter's value, and those in its fragment.
 */
class DeepLink(uriPattern: String) {
    private val uri = Uri.parse(uriPattern)
    val argumentNames: List<String> = names(uri.path)
    val queryParams: Lazy<Map<String, QueryParameter>> = lazy {
        // A query value without placeholders maps to an empty list of arguments.
        uri.queryParameterNames.associateWith { QueryParameter(names(uri.getQueryParameter(it))) }
    }
    val fragmentArgumentNames: Lazy<List<String>> = lazy { names(uri.fragment) }

    /**
     * A null part yields an empty list.
     */
    private fun names(part: String?) = ARGUMENT.findAll(part ?: "").map { it.groupValues[1] }.toList()

    private companion object {
        // The match is non-greedy, so "/{a}/{b}" yields a and b rather than one name spanning
        // "a}/{b".
        val ARGUMENT = Regex("\\{(.+?)\\}")
    }
}

/** The argument names in one query parameter of a deep link. */
class QueryParameter(val arguments: List<String>)
