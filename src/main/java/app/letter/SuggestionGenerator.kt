/*
 * Turns a name, device id and date into a fixed daily result. The three strings are joined and
 * hashed with SHA-256, and the first four bytes become a non-negative seed. That seed sets a count
 * from 1 to 4 through fixed percentage bands. Each field is then drawn by mixing the seed with its
 * own salt and taking the result modulo a list's size. The same inputs on the same date give the
 * same letter, and a different date gives a different seed.
 */
package app.letter

import java.security.MessageDigest
import java.time.LocalDate

object SuggestionGenerator {
    /**
     * Several codes appear more than once, so two draws can return the same code; generateOn
     * removes those repeats with distinct().
     */
    internal val initials = listOf(
        "ㅈㅎ", "ㅈㅎ", "ㅈㅎ", "ㅅㅁ", "ㅅㅁ", "ㅈㅎ", "ㅁㅈ", "ㅁㅈ",
        "ㅎㅇ", "ㅎㅇ", "ㅈㅎ", "ㅅㅁ", "ㅁㅅ", "ㅁㅅ", "ㅇㅈ", "ㅅㅎ",
        "ㅈㅇ", "ㅁㅅ", "ㅅㅎ", "ㅈㅎ", "ㄷㅎ", "ㅌㅎ", "ㅅㅎ", "ㅈㅅ",
        "ㅈㅎ", "ㅈㅇ", "ㅈㅅ", "ㅈㅅ", "ㄱㅇ", "ㅇㅈ", "ㄷㅇ", "ㅈㅇ",
        "ㅅㅈ", "ㅁㅈ", "ㅅㅇ", "ㅇㅈ", "ㅈㅎ", "ㅌㅁ", "ㅇㅈ", "ㅈㅇ",
        "ㅅㅈ", "ㅅㅈ", "ㅅㅈ", "ㅁㅈ", "ㅁㅈ", "ㅈㅎ", "ㅈㅎ", "ㅈㅇ",
        "ㅅㅂ", "ㅅㅂ", "ㅇㅈ", "ㅈㅇ", "ㅎㅈ", "ㅅㅇ", "ㅇㅂ", "ㅇㅈ",
        "ㅎㅈ", "ㅅㅇ", "ㅇㅈ", "ㅎㅇ", "ㅁㅈ", "ㅇㅈ", "ㅅㅎ", "ㅈㅁ",
        "ㅈㅁ", "ㅅㅇ", "ㅈㅇ", "ㅅㅇ", "ㅇㅇ", "ㅎㅇ", "ㅁㅅ", "ㅊㅇ",
        "ㅎㅇ", "ㄷㅇ", "ㅇㅅ", "ㅈㅇ",
    )

    /**
     * pick selects by position, so reordering or inserting entries here, in items or in fortunes
     * changes which entry an existing seed lands on.
     */
    private val phrases = listOf(
        "먼저 안부 인사 보내기", "칭찬 한마디 해주기", "가벼운 농담 보내기",
        "SNS에 좋아요 눌러주기", "짧은 안부 메시지 보내기", "좋아하는 노래 공유하기",
        "맛있는 거 추천해주기", "웃긴 사진 보내주기", "오늘 하루 어땠는지 물어보기",
        "고마운 마음 표현하기", "같이 보고 싶은 영상 공유하기", "예쁜 이모티콘 보내기",
        "내일 점심 뭐 먹을지 물어보기", "옛날 사진 보내며 추억 이야기하기",
        "오늘 날씨 어때? 라고 연락해보기", "관심사 관련 기사 공유하기",
        "커피 한 잔 사주겠다고 제안하기", "좋은 아침이라고 인사하기",
        "재밌는 밈 보내주기", "다음에 같이 하고 싶은 것 말해보기",
        "좋아하는 유튜브 영상 공유하기", "오늘 들은 좋은 말 전해주기",
        "셀카 한 장 보내기", "같이 가고 싶은 장소 사진 보내기",
        "릴스에서 본 재밌는 영상 공유하기", "오늘 먹은 맛있는 거 사진 보내기",
        "좋아하는 이모지로 대화 시작하기", "플레이리스트 만들어서 공유하기",
        "귀여운 동물 사진 보내기", "오늘의 TMI 하나 공유하기",
        "최근에 본 드라마 추천하기", "함께 하고 싶은 버킷리스트 말해보기",
        "고마웠던 순간 하나 말해주기", "잠들기 전 굿나잇 인사 보내기",
        "아무 이유 없이 보고 싶다고 말하기", "상대방 장점 세 가지 말해보기",
        "같이 먹고 싶은 메뉴 물어보기", "좋아하는 계절과 이유 물어보기",
        "오늘의 OOTD 공유하기", "함께 듣고 싶은 노래 보내기",
    )

    private val items = listOf(
        "아이스 아메리카노", "노란색 우산", "화이트 셔츠", "초콜릿",
        "향수", "빨간 볼펜", "민트 사탕", "귀여운 스티커", "손거울",
        "파란 머플러", "체크 패턴 양말", "레몬 에이드", "무선 이어폰",
        "핸드크림", "작은 꽃다발", "보조 배터리", "캐릭터 키링",
        "따뜻한 코코아", "줄무늬 티셔츠", "에코백", "두바이 초콜릿",
        "탕후루", "로제 떡볶이", "크림빵", "약과 쿠키", "소금빵",
        "마라탕", "캔들", "디퓨저", "그립톡", "스마트워치", "텀블러",
        "블루투스 스피커", "네일 스티커", "포토카드 바인더", "비타민 젤리",
        "고양이 발 양말", "리본 헤어밴드", "미니 선풍기",
        "쿠키 디저트 세트", "두쫀쿠", "버블티",
    )

    /**
     * Drawn with salt 7, so the fortune changes independently of the mission (salt 3) and the item
     * (salt 5).
     */
    internal val fortunes = listOf(
        "오늘은 예상치 못한 인연이 나타날 수 있습니다.",
        "누군가 당신을 몰래 신경 쓰고 있습니다.",
        "가벼운 연락이 좋은 결과를 만드는 하루입니다.",
        "오늘은 당신의 매력이 특히 빛나는 날입니다.",
        "작은 용기가 큰 설렘으로 바뀌는 날이에요.",
        "오늘 만나는 사람에게 좋은 인상을 줄 수 있어요.",
        "웃는 얼굴이 행운을 부르는 하루입니다.",
        "오래된 인연에서 새로운 감정이 싹틀 수 있어요.",
        "오늘은 솔직한 감정 표현이 어울리는 날이에요.",
        "의외의 곳에서 좋은 사람을 만날 수 있습니다.",
        "오늘 하루는 조용히 마음을 정리하기 좋은 날이에요.",
        "당신의 따뜻한 말 한마디가 누군가를 설레게 합니다.",
        "활발한 대화가 새로운 관계로 이어질 수 있어요.",
        "오늘은 자신감이 매력 포인트인 날입니다.",
        "누군가에게 먼저 다가가면 좋은 일이 생겨요.",
        "편안한 분위기에서 깊은 대화를 나눠보세요.",
        "작은 선물이 큰 감동을 줄 수 있는 날이에요.",
        "오늘은 새로운 시작에 좋은 에너지가 가득합니다.",
        "주변 사람들에게 감사 인사를 전해보세요.",
        "오늘 당신의 미소가 누군가의 하루를 밝혀줍니다.",
        "지금 떠오르는 사람에게 먼저 연락해보세요.",
        "오늘은 평소와 다른 매력이 돋보이는 날이에요.",
        "우연한 만남이 특별한 인연으로 이어질 수 있어요.",
        "오늘 당신의 눈빛이 유독 반짝이고 있어요.",
        "누군가 당신의 SNS를 몰래 확인하고 있을지도요.",
        "오늘은 진심이 통하는 대화를 나눌 수 있는 날이에요.",
        "당신의 웃음소리가 누군가의 심장을 뛰게 합니다.",
        "익숙한 사이에서 새로운 설렘을 발견할 수 있어요.",
        "오늘은 사소한 배려가 큰 감동이 되는 날이에요.",
        "마음에 담아두었던 말을 꺼내보기 좋은 타이밍이에요.",
        "오늘 만나는 인연 중 특별한 사람이 있을 거예요.",
        "당신이 먼저 웃어주면 좋은 일이 시작됩니다.",
        "오늘은 MBTI가 다른 사람과 오히려 잘 맞는 날이에요.",
        "지금 이 순간에도 누군가 당신을 떠올리고 있어요.",
        "오늘은 감성이 풍부해지는 날이에요. 편지를 써보세요.",
        "뜻밖의 칭찬이 연애 운을 올려주는 하루입니다.",
        "오늘은 직감을 믿어보세요. 좋은 선택을 하게 됩니다.",
        "당신의 작은 친절이 누군가에게 큰 힘이 됩니다.",
        "오늘 저녁, 좋은 소식이 찾아올 수 있어요.",
        "평소 안 하던 스타일을 시도하면 좋은 반응을 얻어요.",
    )

    /**
     * LocalDate.now() reads the system clock in the default time zone, so the result rolls over at
     * local midnight; call generateOn directly to get a fixed date.
     */
    fun generate(name: String, deviceId: String): DailyLoveLetter {
        val date = LocalDate.now()
        return generateOn(name, deviceId, date)
    }

    fun generateOn(name: String, deviceId: String, date: LocalDate): DailyLoveLetter {
        // LocalDate's string form is the ISO year-month-day text, so the date part of the seed
        // input is the same on every locale.
        val hash = positiveHash("$name$date$deviceId")
        // The bucket is both the number of initials to draw and the reported likeCount.
        val bucket = bucketOf(hash)
        // The first draws use salts 10 up to bucket+9, which keeps them apart from the field salts
        // 2, 3, 5 and 7.
        val code = (0 until bucket)
            .map { index -> pick(hash, index + 10, initials) }
            .distinct()
            .let { codes ->
                if (codes.size < bucket) {
                    // Initials repeat in the list, so distinct() can leave fewer than bucket codes;
                    // ten more draws with salts bucket+20 to bucket+29 top it up, and if those
                    // also collide the result can still hold fewer codes than likeCount.
                    codes + (bucket until bucket + 10)
                        .map { index -> pick(hash, index + 20, initials) }
                        .distinct()
                } else codes
            }
            .distinct()
            .take(bucket)
        // mixHash is non-negative, so the modulo gives 0..65 and the temperature 30..95; for
        // example, a mixed value of 100 gives 100 % 66 = 34, so 64.
        return DailyLoveLetter(
            likeCount = bucket,
            initialHint = code.joinToString(", "),
            loveTemperature = 30 + mixHash(hash, 2) % 66,
            todayMission = pick(hash, 3, phrases),
            luckyItem = pick(hash, 5, items),
            message = pick(hash, 7, fortunes),
        )
    }

    /**
     * hash is non-negative, so value lies in 0..99, and the bands give counts 1, 2, 3 and 4 for
     * 40, 35, 20 and 5 of the 100 values; for example, hash 12345 gives 45 and a count of 2.
     */
    private fun bucketOf(hash: Int): Int {
        val value = hash % 100
        return when (value) {
            in 0..39 -> 1
            in 40..74 -> 2
            in 75..94 -> 3
            else -> 4
        }
    }

    /**
     * An empty list would make the modulo divide by zero and throw ArithmeticException.
     */
    private fun <T> pick(hash: Int, salt: Int, values: List<T>): T {
        return values[mixHash(hash, salt) % values.size]
    }

    // Mixes the salt in with the golden-ratio constant 0x9E3779B9 and keeps the result non-negative.
    private fun mixHash(hash: Int, salt: Int): Int {
        // The multiplication wraps on overflow, and masking with Int.MAX_VALUE clears the sign bit
        // so the modulo in pick stays a valid index; salt 0 returns the hash unchanged.
        return (hash xor (salt * -1640531527)) and Int.MAX_VALUE
    }

    // First four bytes of the SHA-256 digest as a non-negative big-endian int.
    private fun positiveHash(value: String): Int {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Masking each byte with 0xff stops sign extension; without it, byte -1 would become int
        // -1 and set every higher bit in the OR.
        val number = ((digest[0].toInt() and 0xff) shl 24) or
            ((digest[1].toInt() and 0xff) shl 16) or
            ((digest[2].toInt() and 0xff) shl 8) or
            (digest[3].toInt() and 0xff)
        // Clearing the top bit keeps hash % 100 and every later modulo from going negative.
        return number and Int.MAX_VALUE
    }
}
