/*
 * Pairs an unread count with a total count as plain integers.
 */
package cc.quarovo.vpager.model

data class Unread(
    val unread: Int,
    val total: Int
)
