package app.daily.loading

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp

object AdScreens {
    // Moves the layer by the distance f1 in the direction of the angle d1 (radians).
    private fun setOrbitTranslation(f1: Dp, d1: Double, graphicsLayer: GraphicsLayerScope) {
        // toPx() needs a Density receiver; GraphicsLayerScope supplies one, so pixels follow the
        // layer's current density.
        with(graphicsLayer) {
            // For example, 10.dp at density 2 with d1 = 0 gives X 20px, Y 0; d1 = PI/2 gives X
            // about 0, Y 20px.
            graphicsLayer.translationX = (f1.toPx() * Math.cos(d1)).toFloat()
            graphicsLayer.translationY = (f1.toPx() * Math.sin(d1)).toFloat()
        }
    }

    private fun readFloatState2(state: State<Float>): Float {
        return state.value
    }

    private fun readFloatValue(state: State<Float>): Float = state.value

    private fun readIntValue(state: MutableState<Int>): Int {
        return state.value
    }

    private fun setIntState(state: MutableState<Int>, i: Int) {
        state.value = i
    }

    private fun readFloatFromState(state: State<Float>): Float = state.value

    private fun writeFloatState(state: MutableState<Float>, f1: Float) {
        state.value = f1
    }

    private fun readIntState(state: MutableState<Int>): Int = state.value

    private fun writeIntState(state: MutableState<Int>, i: Int) {
        state.value = i
    }

    private fun readMutableFloat(state: MutableState<Float>): Float = state.value
}
