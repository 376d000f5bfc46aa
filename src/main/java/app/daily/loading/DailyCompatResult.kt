/*
 * One day's compatibility score with its title, description and advice.
 */
package app.daily.loading

data class DailyCompatResult(
    val date: String,
    val compatibilityScore: Int,
    val title: String,
    val description: String,
    val advice: String,
)
