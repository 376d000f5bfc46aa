/*
 * Builds a playful stock card for a pair of names that stays the same for a whole calendar day.
 * The names and today's epoch day are hashed into one seed. Shifted slices of that seed choose the
 * price, the daily change, the market-cap label, the analyst comment and the news headline. The
 * week's prices are hashed the same way using each earlier day's epoch day.
 */
package com.lordarix.lovedottwo.`fun`

import java.time.LocalDate

/**
 * 이름 기반 결정적 주가 시뮬레이션 엔진.
 */
object StockSimulator {

    data class LoveStock(
        val currentPrice: Int,
        val change: Int,
        val changePercent: String,
        val isUp: Boolean,
        val weeklyPrices: List<Int>,
        val marketCap: String,
        val recommendation: String,
        val analystComment: String,
        val todayNews: String,
    )

    private val analystComments = listOf(
        "이 종목은 단기·장기 모두 유망합니다. 지금 당장 매수하지 않으면 후회할 수 있어요!",
        "최근 5거래일 연속 상승세. 이 커플의 펀더멘털이 매우 견고합니다.",
        "시장 변동성에도 흔들리지 않는 안정적 종목. 적립식 투자(매일 연락) 추천!",
        "상승 모멘텀 강화 중. 오늘 커플 이벤트 한 번이면 신고가 경신 가능합니다.",
        "이 종목의 내재 가치는 시장 평가를 훨씬 상회합니다. 숨겨진 보석 같은 커플!",
        "장기 보유 시 복리 효과로 인연 지수가 기하급수적으로 상승합니다.",
        "글로벌 연애 시장에서도 주목받는 종목. 주변 친구들의 부러움이 곧 상승 재료!"
    )

    private fun buildNews(first: String, second: String) = listOf(
        "[${first}♥${second} 종목] 오늘 데이트 소식에 시장 반응 폭발적... 주가 강세 전망",
        "연애 전문가 \"이 커플, 궁합 분석상 희귀 종목... 놓치면 후회\" 분석 보고서 발표",
        "[${first}♥${second}] 카톡 답장 속도 상위 1% 기록... 투자자들 매수세 집중",
        "연애 지수 전반 약세 속 [${first}♥${second}] 나홀로 강세... 시장 이목 집중",
        "[${first}♥${second} 종목] 오늘의 운세 \"연인에게 행운이 찾아온다\"... 매수 신호 감지",
        "[속보] ${first}-${second} 커플 시가총액, 하트 100만 돌파 임박... 역사적 순간",
        "[${first}♥${second}] 이름궁합 지수 발표 후 연속 상한가... 강력 매수 추천",
    )

    fun createStock(first: String, second: String, score: Int): LoveStock {
        val today = LocalDate.now()
        /**
         * String.hashCode is deterministic, so the same names on the same local day always give
         * the same seed. The next day gives a new one.
         */
        val seed = ("$first♥$second♥${today.toEpochDay()}").hashCode()
        /**
         * Clearing the sign bit keeps every later modulo non-negative, so list indices stay valid.
         */
        val positiveSeed = seed and 0x7FFFFFFF

        val basePrice = 5000 + score * 100
        /**
         * The offset runs from -500 to 1500. Example: a score of 80 gives a base of 13000; a seed
         * remainder of 1800 gives 14300, which stays inside the 5000–15000 clamp.
         */
        val currentPrice = ((positiveSeed % 2001) - 500 + basePrice).coerceIn(5000, 15000)
        /**
         * Gives a value from -200 to 499.
         */
        val changeRaw = ((positiveSeed shr 5) % 700) - 200
        /**
         * Three of the four values of the low two bits make the stock rise by 10 to 509. The
         * fourth makes it fall by 10 to 200.
         */
        val change = if ((seed and 3) > 0) changeRaw.coerceAtLeast(0) + 10 else changeRaw.coerceAtMost(-10)
        val isUp = change >= 0
        /**
         * Example: a change of 130 on a price of 13000 gives "1.0". The formatting uses the
         * default locale.
         */
        val percentRaw = "%.1f".format(change.toDouble() / currentPrice * 100.0)
        /**
         * A negative value already carries its minus sign.
         */
        val changePercent = if (isUp) "+$percentRaw%" else "$percentRaw%"

        /**
         * Lists seven prices from oldest to newest. The daysAgo 0 entry hashes the same string as
         * today's seed, so the last price equals currentPrice.
         */
        val weeklyPrices = (6 downTo 0).map { daysAgo ->
            val dateHash = ("$first♥$second♥${today.toEpochDay() - daysAgo}").hashCode()
            val dateSeed = dateHash and 0x7FFFFFFF
            ((dateSeed % 2001) - 500 + basePrice).coerceIn(5000, 15000)
        }

        val marketCaps = listOf("999,999", "1,234,567", "8,888,888", "77,777", "3,333,333",
            "5,555,555", "2,222,222", "6,789,012", "4,444,444", "7,777,777",
            "1,004,800", "9,999,999", "888,888", "2,468,135", "5,200,000")
        /**
         * positiveSeed % 15 always selects one of the fifteen labels.
         */
        val marketCap = "${marketCaps[positiveSeed % marketCaps.size]} 하트"

        val recommendation = when {
            score >= 90 -> "강력매수"
            score >= 70 -> "매수"
            score >= 50 -> "적극 보유"
            else -> "보유"
        }

        /**
         * Shifting the seed by different amounts lets the comment and the news headline vary
         * independently of the price.
         */
        val commentIndex = (positiveSeed shr 8) % analystComments.size
        val news = buildNews(first, second)
        val newsIndex = (positiveSeed shr 12) % news.size

        return LoveStock(
            currentPrice = currentPrice,
            change = change,
            changePercent = changePercent,
            isUp = isUp,
            weeklyPrices = weeklyPrices,
            marketCap = marketCap,
            recommendation = recommendation,
            analystComment = analystComments[commentIndex],
            todayNews = news[newsIndex]
        )
    }
}
