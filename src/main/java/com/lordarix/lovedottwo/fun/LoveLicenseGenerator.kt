/*
 * Builds a playful couple "love license" from two names and a compatibility score. The score alone
 * sets the grade, its description and the license type. A hash of both names plus today's date
 * sets the license number and picks a note, skill and restriction from the fixed lists. So the
 * same pair in the same order gets the same license all day, while swapping the names or a new day
 * usually changes it.
 */
package com.lordarix.lovedottwo.`fun`

import java.time.LocalDate
import java.time.format.DateTimeFormatter

object LoveLicenseGenerator {

    data class LoveLicense(
        val grade: String,
        val gradeDesc: String,
        val licenseNumber: String,
        val issueDate: String,
        val expiryDate: String,
        val specialNote: String,
        val skill: String,
        val restriction: String,
        val licenseType: String
    )

    private val specialNotes = listOf(
        "상대방을 웃게 만드는 특수 능력 보유자",
        "카톡 답장 속도 상위 1% 인정",
        "눈빛만으로 의사소통 가능한 커플",
        "같은 음식 취향 — 데이트 코스 결정 소요시간 0초",
        "함께 있으면 시간이 3배 빨리 가는 것이 공식 확인됨",
        "싸워도 밥 먹으면 화해하는 탁월한 회복력 인정",
        "상대의 말을 끝까지 듣는 경청 능력 S급 인증"
    )

    private val skills = listOf(
        "상대 기분 파악 — 말 안 해도 알아채는 텔레파시 구사",
        "즉흥 데이트 계획 — 5분 만에 완벽한 코스 완성",
        "위기 모면 화법 — 어떤 상황도 웃음으로 전환",
        "감동 선물 선택 — 예산 1만원으로 눈물 유발 가능",
        "분위기 메이커 — 어색함을 5초 만에 없애는 스킬",
        "기념일 기억 — 100일, 200일, 생일 모두 완벽 기억",
        "야식 조합 능력 — 상대가 원하는 메뉴 촉으로 파악"
    )

    private val restrictions = listOf(
        "연락 두절 3시간 초과 시 귀여운 카톡 필수 발송",
        "주 1회 이상 직접 만남 유지 필수 (영상통화 인정)",
        "상대 앞에서 다른 이성 칭찬 3회 초과 금지",
        "카카오톡 읽씹은 30분 이내 해소 권장",
        "함께 먹은 음식 사진 찍을 때 상대 허락 필수",
        "인스타 스토리 업로드 전 같이 보기 추천",
        "기념일 전날 깜짝 이벤트 준비 시 표정 관리 필수"
    )

    fun issueLicense(first: String, second: String, score: Int): LoveLicense {
        val today = LocalDate.now()
        val issueDate = today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))
        val todayStr = today.format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        /**
         * String.hashCode gives equal hashes for equal strings, and the epoch day in the input
         * makes the picks change from one day to the next.
         */
        val hash = (first + "♥" + second + "♥" + today.toEpochDay()).hashCode()
        /**
         * Clears the sign bit, because Kotlin's % keeps the dividend's sign and a negative hash
         * would give a negative list index.
         */
        val positiveHash = hash and Int.MAX_VALUE

        /**
         * Checked top down, so 85 fails 90 and matches 70, giving A; scores above 100 still give S
         * and negative ones C.
         */
        val grade = when {
            score >= 90 -> "S"
            score >= 70 -> "A"
            score >= 50 -> "B"
            else -> "C"
        }

        val gradeDesc = when (grade) {
            "S" -> "천생연분급"
            "A" -> "프로연인급"
            "B" -> "열정연인급"
            else -> "입문연인급"
        }

        val licenseType = when (grade) {
            "S" -> "1종 대형 연애면허"
            "A" -> "1종 보통 연애면허"
            "B" -> "2종 보통 연애면허"
            else -> "2종 소형 연애면허"
        }

        /**
         * The suffix always lies in 1000..9999, e.g. positiveHash 123456789 gives 3789 + 1000 =
         * 4789.
         */
        val licenseNumber = "LOVE-$todayStr-${(positiveHash % 9000) + 1000}"
        /**
         * Each pick shifts by a different amount, so the three picks read different bits of the
         * hash and don't move in step.
         */
        val noteIndex = (positiveHash shr 4) % specialNotes.size
        val skillIndex = (positiveHash shr 8) % skills.size
        val restrictionIndex = (positiveHash shr 12) % restrictions.size

        return LoveLicense(
            grade = grade,
            gradeDesc = gradeDesc,
            licenseNumber = licenseNumber,
            issueDate = issueDate,
            expiryDate = "무기한",
            specialNote = specialNotes[noteIndex],
            skill = skills[skillIndex],
            restriction = restrictions[restrictionIndex],
            licenseType = licenseType
        )
    }
}
