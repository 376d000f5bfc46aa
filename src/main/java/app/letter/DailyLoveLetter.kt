/*
 * Immutable value holding one day's letter fields, compared by value.
 */
package app.letter

data class DailyLoveLetter(
    val likeCount: Int,
    val initialHint: String,
    val loveTemperature: Int,
    val todayMission: String,
    val luckyItem: String,
    val message: String,
)
