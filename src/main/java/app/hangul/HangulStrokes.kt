/*
 * Turns names into per-syllable Hangul stroke counts and folds two names' counts into a pyramid of
 * digits. decompose splits each precomposed syllable into initial, medial and final conjoining
 * jamo. countStrokes looks each jamo up in parallel tables of jamo strings and stroke counts, then
 * sums them per syllable. strokeMatch interleaves the two names' sums and repeatedly adds
 * neighbours modulo 10, so every jamo table must stay index-aligned with its stroke array.
 */
package app.hangul

object HangulStrokes {

    // ── Jamo tables ────────────────────────────────────────────────────

    private val CHOSEONG = arrayOf(
        "\u1100","\u1101","\u1102","\u1103","\u1104","\u1105","\u1106","\u1107","\u1108",
        "\u1109","\u110a","\u110b","\u110c","\u110d","\u110e","\u110f","\u1110","\u1111","\u1112"
    )
    /**
     * Entry i is the stroke count for CHOSEONG[i]; both arrays hold 19 entries.
     */
    private val CHOSEONG_STROKES = intArrayOf(
        2,4,2,3,6,5,4,4,8, 2,4,1,3,6,4,3,4,4,3
    )

    private val JUNGSEONG = arrayOf(
        "\u1161","\u1162","\u1163","\u1164","\u1165","\u1166","\u1167","\u1168","\u1169",
        "\u116a","\u116b","\u116c","\u116d","\u116e","\u116f","\u1170","\u1171","\u1172",
        "\u1173","\u1174","\u1175"
    )
    /**
     * Entry i is the stroke count for JUNGSEONG[i]; both arrays hold 21 entries.
     */
    private val JUNGSEONG_STROKES = intArrayOf(
        2,3,3,4,2,3,3,4,2,4,5,3,3,2,4,5,3,3,1,2,1
    )

    private val JONGSEONG = arrayOf(
        " ","\u11a8","\u11a9","\u11aa","\u11ab","\u11ac","\u11ad","\u11ae","\u11af",
        "\u11b0","\u11b1","\u11b2","\u11b3","\u11b4","\u11b5","\u11b6","\u11b7","\u11b8",
        "\u11b9","\u11ba","\u11bb","\u11bc","\u11bd","\u11be","\u11bf","\u11c0","\u11c1","\u11c2"
    )
    /**
     * Entry 0 pairs with " " and has 0 strokes. A syllable with no final consonant decomposes to
     * 0x11A7, which matches no JONGSEONG entry, so it also adds nothing.
     */
    private val JONGSEONG_STROKES = intArrayOf(
        0,2,4,4,2,5,5,3,5,7,9,9,7,9,9,8,4,4,6,2,4,1,3,4,
        3,4,4,3
    )

    // ── Strokes ────────────────────────────────────────────────────────

    private fun countStrokes(blocks: List<Map<String, Char>>): IntArray {
        // Element i is the stroke total of block i: initial, medial and final counts are each
        // found by linear search and added.
        val arr = IntArray(blocks.size)
        blocks.forEachIndexed { i, jamo ->
            var sum = 0
            CHOSEONG.forEachIndexed { idx, v ->
                if (v == jamo["cho"].toString()) {
                    sum += CHOSEONG_STROKES[idx]
                    return@forEachIndexed
                }
            }
            JUNGSEONG.forEachIndexed { idx, v ->
                if (v == jamo["jung"].toString()) {
                    sum += JUNGSEONG_STROKES[idx]
                    return@forEachIndexed
                }
            }
            JONGSEONG.forEachIndexed { idx, v ->
                if (v == jamo["jong"].toString()) {
                    sum += JONGSEONG_STROKES[idx]
                    return@forEachIndexed
                }
            }
            arr[i] = sum
        }
        return arr
    }

    // ── Decompose ──────────────────────────────────────────────────────

    @JvmStatic
    fun decompose(name: String): List<Map<String, Char>> {
        val blocks = mutableListOf<Map<String, Char>>()
        name.forEach { ch ->
            val jamo = HashMap<String, Char>()
            // Only U+AC00..U+D7A3 are decomposed; any other char leaves jamo empty and is dropped,
            // so block indices can differ from char indices.
            if (ch.code >= 0xAC00 && ch.code <= 0xD7A3) {
                val uni = ch.code - 0xAC00
                // Example '한': 0xD55C-0xAC00=10588, jong=10588%28=4, (10588-4)/28=378,
                // jung=378%21=0, cho=378/21=18, giving ㅎ, ㅏ and ㄴ (3+2+2=7 strokes).
                val jong = uni % 28
                val jung = ((uni - jong) / 28) % 21
                val cho = ((uni - jong) / 28) / 21
                jamo["cho"] = (0x1100 + cho).toChar()
                jamo["jung"] = (0x1161 + jung).toChar()
                jamo["jong"] = (0x11A7 + jong).toChar()
            }
            if (jamo.isNotEmpty()) blocks.add(jamo)
        }
        return blocks
    }

    // ── Stroke Match ──────────────────────────────────────────────────

    /**
     * @return 각 행의 리스트 (행0 = 두 이름 획수 쌍, 행N = 최종 결과까지 누적)
     */
    @JvmStatic
    fun strokeMatch(name1: String, name2: String): ArrayList<ArrayList<Int>> {
        val s1 = countStrokes(decompose(name1))
        val s2 = countStrokes(decompose(name2))
        // The shorter name is padded with 0 so row 0 always has 2*maxLen entries.
        val maxLen = maxOf(s1.size, s2.size)

        // 행 0: [e0_1, e0_2, e1_1, e1_2, ...]
        var cur = ArrayList<Int>().apply {
            for (i in 0 until maxLen) {
                add(if (i in s1.indices) s1[i] else 0)
                add(if (i in s2.indices) s2[i] else 0)
            }
        }
        val result = arrayListOf(cur)

        // 행 N (N≥1): 인접 쌍 합의 일의 자리
        while (cur.size > 2) {
            val next = ArrayList<Int>()
            for (i in 0 until cur.size - 1) {
                next.add((cur[i] + cur[i + 1]) % 10)
            }
            result.add(next)
            cur = next
        }

        // 마지막 행: 2개 → [앞 * 10 + 뒤], 1개 → [값], 0개 (한글 음절 없는 두 이름) → []
        val lastRow = if (cur.size == 2) {
            // Example: s1=[4,7] and s2=[3,5] give [4,3,7,5], then [7,0,2], then [7,2], and finally
            // [72].
            arrayListOf(cur[0] * 10 + cur[1])
        } else {
            ArrayList(cur)
        }
        result.add(lastRow)

        return result
    }
}
