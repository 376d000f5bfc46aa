/*
 * Builds a repeatable daily report from two names and a score. diagnose hashes the names and
 * today's date into a seed, combines a score bucket with that seed into a defense score, and
 * derives the label and risk level from that score. It picks one entry from each of the four tip
 * lists using a different bit range of the same seed. The same names, in the same order, give the
 * same picks all day.
 */
package com.lordarix.lovedottwo.`fun`

import java.time.LocalDate
import java.time.format.DateTimeFormatter

object Diagnoser {

    /**
     * Returned by diagnose; every text field is filled, and the date is formatted as yyyy.MM.dd.
     */
    data class BreakupReport(
        val defenseScore: Int,       // 방어 점수 (60~99)
        val defenseLabel: String,    // "철벽 방어", "강력 방어", "안정 방어", "기본 방어"
        val weakPoint: String,       // 약점 분석
        val strength: String,        // 강점
        val prevention: String,      // 예방법
        val dailyFortune: String,    // 오늘의 운세
        val riskLevel: String,       // "안전", "양호", "주의"
        val diagnosisDate: String    // 진단 날짜
    )

    /**
     * Indexed with seed modulo size, so any list length works; the tip lists and fortunes each
     * hold 7 entries now.
     */
    private val weakPointTips = listOf(
        "가끔 표현이 부족해서 상대가 불안해할 수 있어요. 오늘 \"보고 싶어\" 한 마디면 OK!",
        "바쁠 때 연락이 뜸해지는 편이에요. 짧은 메시지 하나가 방어력을 높여줘요.",
        "칭찬에 인색한 편이에요. 오늘 한 가지만 칭찬해보세요. 효과 만점!",
        "기념일 관리가 살짝 허술해요. 캘린더 알림 하나 설정하면 방어력 +20점!",
        "감정을 속으로만 삭이는 경향이 있어요. 솔직하게 말하면 두 사람 모두 편해져요.",
        "데이트 계획을 상대에게만 맡기는 편이에요. 오늘은 내가 먼저 제안해봐요!",
        "\"괜찮아\"가 입에 붙었어요. 진짜 마음을 이야기하면 더 가까워질 수 있어요."
    )

    private val strengthTips = listOf(
        "서로에 대한 믿음이 매우 강해요. 신뢰는 최강의 이별 방어 무기예요! 💪",
        "함께 웃는 시간이 많아요. 웃음이 있는 커플은 쉽게 흔들리지 않아요! 😄",
        "대화가 잘 통해요. 소통이 되는 커플은 어떤 어려움도 함께 넘길 수 있어요! 💬",
        "서로의 취향을 존중해요. 개성을 인정하는 관계는 오래 지속돼요! 🌟",
        "위기 때 더 단단해지는 커플이에요. 어려울수록 더 강해지는 유형! 🔥",
        "일상의 작은 것들을 함께 즐겨요. 소소한 행복이 쌓여 큰 인연이 돼요! 🌸",
        "서로를 응원하는 마음이 넘쳐요. 든든한 지원군이 있는 관계는 최강이에요! 🏆"
    )

    private val preventionTips = listOf(
        "오늘 자기 전에 \"오늘 하루도 수고했어\" 한 마디 보내세요. 방어력 +10점 보장!",
        "오늘 함께 맛있는 것 드세요. 음식 앞에서 나쁜 감정은 사라지거든요! 🍜",
        "상대의 자랑거리를 SNS에 올려보세요. 공개 칭찬은 최고의 방어 전략이에요!",
        "오늘은 상대가 좋아하는 것을 하나 챙겨보세요. 작은 배려가 관계를 지켜요!",
        "오늘 같이 산책하거나 바람 쐬어 보세요. 함께하는 시간이 방어력을 높여요!",
        "오늘의 고마운 점 한 가지를 직접 말해보세요. 표현은 최고의 방패예요! 🛡️",
        "오늘 상대 이야기를 끝까지 들어주세요. 경청은 사랑의 기본 스킬이에요! 👂"
    )

    private val dailyFortunes = listOf(
        "오늘은 두 사람 사이에 따뜻한 기운이 흘러요. 작은 다툼도 웃음으로 마무리돼요! 🌞",
        "오늘 함께하는 시간이 더 특별하게 느껴질 거예요. 소소한 것도 추억이 돼요! ✨",
        "오늘 상대에게 먼저 연락하면 좋은 일이 생겨요. 첫 발을 내딛는 용기가 행운을 불러요!",
        "오늘 두 사람의 에너지가 잘 맞아요. 같이 있으면 시간이 정말 빨리 가는 날! ⏰",
        "오늘은 상대의 진심이 느껴지는 날이에요. 감동받을 준비를 해두세요! 💖",
        "오늘 함께 새로운 것을 시도하면 더 가까워져요. 모험이 인연을 단단하게 해요!",
        "오늘 상대의 말 한 마디가 오래 기억에 남을 거예요. 잘 들어보세요! 💌"
    )

    /**
     * The order of first and second matters, because swapping them changes the hashed string and
     * therefore every pick.
     */
    fun diagnose(first: String, second: String, score: Int): BreakupReport {
        val today = LocalDate.now()
        val dateStr = today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))

        // Including the epoch day makes the seed, and the whole report, change each calendar day.
        val seedStr = "$first♥$second♥${today.toEpochDay()}"
        // Clearing the sign bit keeps the seed non-negative, so every modulo below yields a valid
        // list index.
        val seed = (seedStr.hashCode() and 0x7FFFFFFF)

        // 방어 점수 (점수 기반 + 이름·날짜 해시에 따른 변동)
        val base = when {
            score >= 90 -> 90
            score >= 70 -> 80
            score >= 50 -> 72
            else -> 63
        }
        // Adds 0 to 8. For example, score 75 gives base 80, and seed%9 = 3 gives 83.
        val variance = seed % 9
        val defScore = (base + variance).coerceIn(60, 99)

        // 83 falls in the 80–89 band, so it gets the second label.
        val defLabel = when {
            defScore >= 90 -> "철벽 방어"
            defScore >= 80 -> "강력 방어"
            defScore >= 70 -> "안정 방어"
            else           -> "기본 방어"
        }
        // Risk uses its own cutoffs, 85 and 72, so 83 rates as the middle level.
        val riskLabel = when {
            defScore >= 85 -> "안전"
            defScore >= 72 -> "양호"
            else           -> "주의"
        }

        // Shifting by 4, 8, 12 and 16 bits lets each list draw from a different part of the seed,
        // so the picks vary independently.
        return BreakupReport(
            defenseScore  = defScore,
            defenseLabel  = defLabel,
            weakPoint     = weakPointTips[(seed shr 4) % weakPointTips.size],
            strength      = strengthTips[(seed shr 8) % strengthTips.size],
            prevention    = preventionTips[(seed shr 12) % preventionTips.size],
            dailyFortune  = dailyFortunes[(seed shr 16) % dailyFortunes.size],
            riskLevel     = riskLabel,
            diagnosisDate = dateStr
        )
    }
}
