/*
 * Lays out one letter as a white rounded card: a centred title followed by six label and value
 * pairs taken from a DailyLoveLetter. LetterItem has no layout of its own and adds its spacers and
 * texts straight into the card's Column, so the pairs stack vertically. likeCount gets a count
 * suffix and loveTemperature a °C suffix, while the other fields are shown exactly as given.
 */
package app.letter

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 편지 카드: 화면과 공유용 사본이 함께 쓴다. */
@Composable
fun LetterContent(title: String, letter: DailyLoveLetter, fontFamily: FontFamily) {
    // The same RoundedCornerShape(20.dp) is used for the clip and for the border, so the faint
    // border follows the clipped corners exactly.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFF05F92).copy(alpha = 0.15f), RoundedCornerShape(20.dp))
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, color = Color(0xFF3B2314), fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, textAlign = TextAlign.Center)
        LetterItem(fontFamily, "💗 오늘 나를 좋아하는 사람", "${letter.likeCount}명")
        LetterItem(fontFamily, "🔤 초성 힌트", letter.initialHint)
        LetterItem(fontFamily, "🌡️ 오늘의 애정 온도", "${letter.loveTemperature}°C")
        LetterItem(fontFamily, "🎯 오늘의 연애 미션", letter.todayMission)
        LetterItem(fontFamily, "🍀 오늘의 행운 아이템", letter.luckyItem)
        LetterItem(fontFamily, "🔮 오늘의 연애 운세", letter.message)
    }
}

@Composable
private fun LetterItem(fontFamily: FontFamily, label: String, value: String) {
    // The 14 dp spacer comes before each label, so it also separates the title from the first
    // pair. The value text is centred, and its 25 sp line height spaces out values that wrap.
    Spacer(Modifier.height(14.dp))
    Text(label, color = Color(0xFF3B2314).copy(alpha = 0.5f), fontSize = 15.sp, fontFamily = fontFamily)
    Spacer(Modifier.height(4.dp))
    Text(value, color = Color(0xFFF05F92), fontSize = 19.sp, fontFamily = fontFamily, textAlign = TextAlign.Center, lineHeight = 25.sp)
}
