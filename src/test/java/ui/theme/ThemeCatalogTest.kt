/*
 * Pins NEON_BUTTERFLY's score colours at its band edges and checks that TAROT keeps one colour.
 */
package ui.theme

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class ThemeCatalogTest {
    @Test fun scoreColorBands() {
        val neon = LoadingPhase.NEON_BUTTERFLY
        assertEquals(Color(0xFFFF3C8E), neon.scoreColorFor(90))
        assertEquals(Color(0xFFFF7AC6), neon.scoreColorFor(89))
        assertEquals(Color(0xFFFF7AC6), neon.scoreColorFor(80))
        // 79 and 60 give different colours, so another edge lies between them that these cases do
        // not fix.
        assertEquals(Color(0xFFC084FC), neon.scoreColorFor(79))
        assertEquals(Color(0xFF60A5FA), neon.scoreColorFor(60))
        assertEquals(Color(0xFF94A3B8), neon.scoreColorFor(59))
        // Other themes keep their own colour whatever the score
        assertEquals(LoadingPhase.TAROT.scoreColor, LoadingPhase.TAROT.scoreColorFor(10))
        assertEquals(LoadingPhase.TAROT.scoreColor, LoadingPhase.TAROT.scoreColorFor(95))
    }
}
