/*
 * Checks HangulStrokes. decompose splits complete syllables into conjoining initial, medial and
 * final jamo and drops everything else. strokeMatch interleaves the two names' per-syllable stroke
 * counts and adds neighbours row by row down to a two-digit score.
 */
package app.hangul

import org.junit.Assert.assertEquals
import org.junit.Test

class HangulStrokesTest {

    @Test fun decomposeSplitsSyllablesAndDropsTheRest() {
        val blocks = HangulStrokes.decompose("한a ㄱ")
        assertEquals(1, blocks.size)
        assertEquals(mapOf("cho" to '\u1112', "jung" to '\u1161', "jong" to '\u11ab'), blocks[0])
    }

    @Test fun rowsAddNeighboursDownToTheScore() {
        // 김 = ㄱ2 ㅣ1 ㅁ4 = 7, 수 = ㅅ2 ㅜ2 = 4; 이 = ㅇ1 ㅣ1 = 2, 나 = ㄴ2 ㅏ2 = 4
        val rows = HangulStrokes.strokeMatch("김수", "이나")
        // Interleaved as 김7, 이2, 수4, 나4. Each row keeps the last digit of neighbour sums: 7+2=9,
        // 2+4=6, 4+4=8, then 15→5 and 14→4, and the last two digits read as 54.
        assertEquals(listOf(listOf(7, 2, 4, 4), listOf(9, 6, 8), listOf(5, 4), listOf(54)), rows)
    }

    @Test fun theShorterNameIsPaddedWithZeroStrokes() {
        // The shorter name has no third syllable, so a 0 takes its place in the interleaving.
        assertEquals(listOf(7, 2, 4, 4, 0, 2), HangulStrokes.strokeMatch("김수", "이나이")[0])
        assertEquals(listOf(7, 2, 4, 4, 2, 0), HangulStrokes.strokeMatch("김수이", "이나")[0])
    }

    @Test fun namesWithoutSyllablesGiveEmptyRows() {
        assertEquals(listOf(emptyList<Int>(), emptyList()), HangulStrokes.strokeMatch("", "Kim"))
    }

    @Test fun initialAndFinalKieukCountTheSame() {
        // 카 = initial ㅋ + ㅏ2; 갘 = ㄱ2 ㅏ2 + final ㅋ
        val (ka, gak) = HangulStrokes.strokeMatch("카", "갘")[0]
        assertEquals(3, ka - 2)
        assertEquals(3, gak - 4)
    }
}
