package app.daily.loading

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The divider, the daily compatibility capture card and its view factory,
// plus small helpers for flag, layer and action handling.
object AdScreens {

    // Result card drawn into a ComposeView so it can be captured as an image.
    @Composable
    private fun DailyCompatCaptureCard(
        myName: String,
        partnerName: String,
        result: DailyCompatResult,
        bFamily: FontFamily,
    ) {
        // Background comes before padding, so the pink also fills the 20dp padding around the
        // content.
        Column(
            Modifier.fillMaxWidth().background(Color(0xFFF29AA9)).padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("매일 이름 궁합", fontSize = 18.sp, color = Color.White.copy(alpha = 0.7f), fontFamily = bFamily)
            Spacer(Modifier.height(8.dp))
            Text("$myName ❤️ $partnerName", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color.White, fontFamily = bFamily)
            Spacer(Modifier.height(12.dp))
            // Clip comes before background so the white fill follows the 20dp rounded corners.
            // Padding comes last so it insets the text inside the white area.
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Color.White).padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("오늘의 궁합 점수", fontSize = 14.sp, color = Color(0xFF3B2314).copy(alpha = 0.5f), fontFamily = bFamily)
                Text(
                    text = "${result.compatibilityScore}",
                    fontSize = 56.sp, fontWeight = FontWeight.Bold, fontFamily = bFamily,
                    color = scoreColor(result.compatibilityScore),
                )
                Spacer(Modifier.height(4.dp))
                Text(result.title, fontSize = 20.sp, color = Color(0xFF3B2314), textAlign = TextAlign.Center, fontFamily = bFamily)
                Spacer(Modifier.height(8.dp))
                Text(result.description, fontSize = 15.sp, color = Color(0xFF3B2314).copy(alpha = 0.7f), textAlign = TextAlign.Center, lineHeight = 22.sp, fontFamily = bFamily)
            }
            Spacer(Modifier.height(8.dp))
            // This footer passes no fontFamily, so it uses the default font rather than bFamily.
            Text("💕 이름궁합2", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
        }
    }

    @Composable
    private fun compatDivider() {
        Spacer(Modifier.height(10.dp)); Box(Modifier.fillMaxWidth(0.4f).height(1.dp).background(Color(0xFF3B2314).copy(alpha = 0.1f))); Spacer(Modifier.height(10.dp))
    }

    private fun clearFlag(state: MutableState<Boolean>) {
        setFlag(state, false)
    }

    // Builds the view hosting the capture card and hands it to the caller.
    private fun createCaptureView(
        onViewCreated: (ComposeView) -> Unit,
        myName: String,
        partnerName: String,
        result: DailyCompatResult,
        bFamily: FontFamily,
        context: Context,
    ): ComposeView {
        val view = ComposeView(context)
        view.setContent { DailyCompatCaptureCard(myName, partnerName, result, bFamily) }
        // The caller gets the view after its content is set but before it is returned. Compose
        // only runs the card once the view is attached to a window.
        onViewCreated(view)
        return view
    }

    // Keeps the layer laid out but invisible.
    private fun GraphicsLayerScope.hideLayer() {
        // Zero alpha still measures and places the layer, so the surrounding layout keeps its
        // size.
        alpha = 0f
    }

    private fun runAction(action: () -> Unit) {
        action()
    }
}
