/*
 * Runs the five generators behind the feature screens as plain unit tests. Each is called with
 * name pairs, including single-syllable and empty names, and with scores that reach outside
 * 0..100. The tests check that equal inputs give equal results on the same day, and that each
 * output field falls inside the range or label set by its score band.
 */
package com.lordarix.lovedottwo.`fun`

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FunGeneratorsTest {
    /**
     * The empty pair makes every generator run on empty names as well.
     */
    private val pairs = listOf("김철수" to "이영희", "박지민" to "최수아", "가" to "나", "" to "")

    @Test fun sameNamesScoreAndDayGiveTheSameResult() {
        for ((a, b) in pairs) for (s in listOf(0, 55, 100)) {
            assertEquals(VerdictMaker.createVerdict(a, b, s), VerdictMaker.createVerdict(a, b, s))
            assertEquals(Diagnoser.diagnose(a, b, s), Diagnoser.diagnose(a, b, s))
            assertEquals(PastLifeReading.readPastLife(a, b, s), PastLifeReading.readPastLife(a, b, s))
            assertEquals(LoveLicenseGenerator.issueLicense(a, b, s), LoveLicenseGenerator.issueLicense(a, b, s))
            assertEquals(StockSimulator.createStock(a, b, s), StockSimulator.createStock(a, b, s))
        }
    }

    @Test fun scoresFallIntoTheirBands() {
        for ((a, b) in pairs) for (s in -5..105) {
            // Bands: 90 and up is 0, 70 to 89 is 1, 50 to 69 is 2, and anything lower, negatives
            // included, is 3; for example, s = 72 gives band 1, so grade A, the second
            // recommendation, and a defense score in 80..88.
            val band = when { s >= 90 -> 0; s >= 70 -> 1; s >= 50 -> 2; else -> 3 }

            val v = VerdictMaker.createVerdict(a, b, s)
            val judged = when { s >= 90 -> "천생연분"; s >= 70 -> "교제 적극 권고"; s >= 50 -> "조건부 교제 허가"; s >= 30 -> "기각"; else -> "접근 금지" }
            assertTrue(v.judgement, v.judgement.contains("${s}%") && v.judgement.contains(judged))
            // choScore has the form label (n/15); n is cut out between the opening bracket and the
            // slash.
            val cho = v.choScore.substringAfter("(").substringBefore("/").toInt()
            assertTrue(cho in 10..15)
            assertEquals(when { cho >= 14 -> "매우 우수"; cho >= 12 -> "우수"; else -> "양호" } + " ($cho/15)", v.choScore)

            val d = Diagnoser.diagnose(a, b, s)
            // Base defense score per band, with up to 8 added: band 2 gives 72..80, which can land
            // on either the 70 or the 80 label.
            val base = listOf(90, 80, 72, 63)[band]
            assertTrue("$s ${d.defenseScore}", d.defenseScore in base..base + 8)
            assertEquals(when { d.defenseScore >= 90 -> "철벽 방어"; d.defenseScore >= 80 -> "강력 방어"; d.defenseScore >= 70 -> "안정 방어"; else -> "기본 방어" }, d.defenseLabel)
            assertEquals(when { d.defenseScore >= 85 -> "안전"; d.defenseScore >= 72 -> "양호"; else -> "주의" }, d.riskLevel)

            val p = PastLifeReading.readPastLife(a, b, s)
            assertTrue(p.bondStrength in 5..100)
            // Types are asserted only outside 20..80; inside that range the test fixes no type.
            if (s !in 20..80) assertEquals(when {
                s >= 95 -> PastLifeReading.RelationType.EMPEROR_EMPRESS
                s >= 85 -> PastLifeReading.RelationType.DESTINED_FIRST_LOVE
                s >= 75 -> PastLifeReading.RelationType.WAR_COMRADES
                s >= 15 -> PastLifeReading.RelationType.PASSING_FATE
                s >= 5 -> PastLifeReading.RelationType.RIVALS
                s >= 1 -> PastLifeReading.RelationType.CAT_AND_BUTLER
                else -> PastLifeReading.RelationType.HIDDEN_FATE
            }, p.type)

            val l = LoveLicenseGenerator.issueLicense(a, b, s)
            assertEquals(listOf("S", "A", "B", "C")[band], l.grade)
            // The number must be LOVE-, eight digits, a dash, then four digits whose first is not
            // zero.
            assertTrue(l.licenseNumber, Regex("LOVE-\\d{8}-[1-9]\\d{3}").matches(l.licenseNumber))

            val st = StockSimulator.createStock(a, b, s)
            assertEquals(listOf("강력매수", "매수", "적극 보유", "보유")[band], st.recommendation)
            assertTrue(st.currentPrice in 5000..15000 && st.weeklyPrices.size == 7)
            // The last weekly price is the current price, and change is never zero, with its sign
            // matching isUp.
            assertEquals(st.currentPrice, st.weeklyPrices.last())
            assertNotEquals(0, st.change)
            assertEquals(st.change > 0, st.isUp)
        }
    }
}
