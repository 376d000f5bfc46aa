/*
 * Immutable snapshot of stored couple names and their date strings.
 */
package app.daily.loading

data class CoupleInfo(
    val myName: String,
    val partnerName: String,
    val createdAt: String,
    val lastViewedAt: String,
)
