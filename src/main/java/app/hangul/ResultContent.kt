/*
 * Wraps fixed result data as a composable lambda whose invocation forwards every stored field to
 * drawCaptureTargetContent.
 */
package app.hangul

import androidx.compose.runtime.Composable

internal class ResultContent(
    private val first: String,
    private val second: String,
    private val colorA: Long,
    private val colorB: Long,
    private val items: ArrayList<ArrayList<Int>>,
    private val score: Int,
    private val offset: Float
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content()
    }

    @Composable
    fun content() {
        // offset is passed through a lambda that returns the stored value.
        drawCaptureTargetContent(first, second, colorA, colorB, items, score) { offset }
    }
}
