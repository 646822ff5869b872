package pt.dorririx.biip.extensions

import java.net.URI

/**
 * Remove all white spaces from string
 */
fun String.removeWhiteSpaces(): String {
    // Only the space character is removed; tabs and newlines stay.
    return this.replace(" ", "")
}

/**
 * Add query parameter to the url of the string
 * @param query query parameter to add to the url
 */
fun String.appendQuery(query: String): String {
    val uri = URI(this)
    // Keeps the existing query: "a=1" plus "b=2" gives "a=1&b=2".
    val newQuery = uri.query?.let { "$it&$query" } ?: query
    return URI(uri.scheme, uri.authority, uri.path, newQuery, uri.fragment).toString()
}
