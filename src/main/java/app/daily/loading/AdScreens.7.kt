package app.daily.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * - Register: first-name + partner-name inputs.
 */
object AdScreens {

    @Composable
    private fun RegisterSection(
        font: FontFamily,
        initialMyName: String,
        initialPartnerName: String,
        submitFields: (myName: String, partnerName: String) -> Unit,
    ) {
        // remember has no key, so the initial names seed the fields only on first composition.
        // Later changes to initialMyName or initialPartnerName do not reset what the user typed.
        var myName by remember { mutableStateOf(initialMyName) }
        var partnerName by remember { mutableStateOf(initialPartnerName) }
        val focusManager = LocalFocusManager.current

        // Valid names are 2 to 4 Hangul syllables after trimming.
        fun isValidName(name: String): Boolean {
            val n = name.trim()
            // The range covers only precomposed syllables, so lone jamo fail. A name still being
            // composed by the keyboard, such as one ending in a bare consonant, keeps the form
            // invalid. Inner spaces also fail, since only the ends are trimmed.
            return n.length in 2..4 && n.all { it.code in 0xAC00..0xD7A3 }
        }
        // This is recomputed on every recomposition from the current text, so the button and the
        // Done key always see the latest input. Callers receive the untrimmed text, not the
        // trimmed value checked here.
        val isValid = isValidName(myName) && isValidName(partnerName)

        Column(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("커플을 등록하고 매일 궁합을 확인하세요", color = Color.White, fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Center)
            Spacer(Modifier.height(6.dp))
            Text("한번 등록하면 매일 새로운 궁합을 볼 수 있어요", color = Color.White.copy(alpha = 0.7f), fontSize = 16.sp, fontFamily = font)

            Spacer(Modifier.height(24.dp))
            Text("첫 번째 이름", modifier = Modifier.fillMaxWidth(), color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontFamily = font)
            Spacer(Modifier.height(4.dp))
            // The 4-character cap counts raw characters, spaces included. An edit that would make
            // the text longer than 4 is dropped whole. The second field has no such cap and relies
            // on isValid alone.
            TextField(
                value = myName,
                onValueChange = { if (it.length <= 4) myName = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White),
                textStyle = TextStyle(color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Start),
                placeholder = { Text("이름을 입력하세요") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color(0xFFF05F92),
                    unfocusedIndicatorColor = Color.Transparent,
                    unfocusedContainerColor = Color.White,
                    focusedContainerColor = Color.White,
                    cursorColor = Color(0xFFF05F92)
                )
            )

            Spacer(Modifier.height(16.dp))
            Text("두 번째 이름", modifier = Modifier.fillMaxWidth(), color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontFamily = font)
            Spacer(Modifier.height(4.dp))
            // Done always clears focus, which hides the keyboard, but it submits only when both
            // names are valid.
            TextField(
                value = partnerName,
                onValueChange = { partnerName = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White),
                textStyle = TextStyle(color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Start),
                placeholder = { Text("이름을 입력하세요") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                    if (isValid) submitFields(myName, partnerName)
                }),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color(0xFFF05F92),
                    unfocusedIndicatorColor = Color.Transparent,
                    unfocusedContainerColor = Color.White,
                    focusedContainerColor = Color.White,
                    cursorColor = Color(0xFFF05F92)
                )
            )

            Spacer(Modifier.height(24.dp))
            val enabledBg = Brush.horizontalGradient(listOf(Color(0xFFF05F92), Color(0xFFE8879A)))
            val disabledBg = Brush.horizontalGradient(listOf(Color(0xFFCCBBBB), Color(0xFFCCBBBB)))
            // clickable is attached only when valid, so the grey button takes no clicks and shows
            // no ripple.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(if (isValid) enabledBg else disabledBg)
                    .then(
                        if (isValid) Modifier.clickable { submitFields(myName, partnerName) } else Modifier
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text("등록하고 매일 궁합 받기", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = font)
            }
        }
    }
}
