/*
 * Turns two names and a compatibility score into a mock court verdict made of fixed Korean text
 * pieces. The score alone picks the band of the judgement, reason and recommendation. A hash of
 * both names plus today's date picks which entry inside each band is used, and which daily note is
 * used. The same hash also sets the three sub-scores. So the same inputs on the same day always
 * give the same verdict, while a new day can change everything except the judgement wording.
 */
package com.lordarix.lovedottwo.`fun`

import java.time.LocalDate
import java.time.format.DateTimeFormatter

object VerdictMaker {

    /**
     * Every field is display-ready text. The three sub-score fields hold a label plus the value
     * over its maximum, for example a sub-score of 13 becomes its label followed by "(13/15)",
     * rather than raw numbers.
     */
    data class Verdict(
        val caseNumber: String, // 사건번호
        val judgement: String, // 주문 (판결)
        val reason: String, // 이유
        val recommendation: String, // 권고
        val choScore: String, // 초성 평가
        val jungScore: String, // 중성 평가
        val jongScore: String, // 종성 평가
        val date: String, // 선고일자
        val dailyNote: String // 오늘의 한마디
    )

    /**
     * Each band list holds five entries. The score band picks the list, and the date-and-name seed
     * picks the entry within it.
     */
    private val reasonsTop = listOf(
        "본 법원은 양 당사자의 이름에서 추출한\n초성·중성·종성의 조화가 극히 우수함을\n확인하였으며, 이는 통계적으로 상위 1%에\n해당하는 역대급 희귀 궁합임을 인정한다.\n솔직히 판사 본인도 부럽다.",
        "양 당사자의 이름 조합은 음양의 균형이\n완벽에 가까우며, 본 법원이 개원 이래\n수만 건의 궁합 사건을 처리하는 동안\n이 정도 조화는 다섯 손가락 안에 드는\n기적에 가까운 배합임을 선언한다.",
        "초성의 강건함, 중성의 유연함,\n종성의 안정감이 삼위일체를 이루어\n이름만으로도 운명적 인연임을 확신하는 바이다.\n거절하면 큐피드가 항소한다.",
        "본 법원은 이름 파장 분석 결과\n두 사람의 주파수가 0.003Hz 오차 이내로\n일치함을 확인하였다. 이는 과학적으로\n설명 불가한 수준의 찰떡궁합이며,\n판사 개인적으로도 감동을 받았음을 밝힌다.",
        "양 당사자의 이름이 만들어 내는\n언어적 공명이 법원 역사상 전무한 수준으로\n측정되었다. 이에 본 법원은\n즉각 교제를 명령하며, 불이행 시\n큐피드 협회에 강제 위탁을 요청한다."
    )

    private val reasonsHigh = listOf(
        "본 법원은 양 당사자의 이름 조합이\n상당히 우수한 조화를 이루고 있음을\n확인하였다. 특히 중성의 흐름이\n자연스러워 카톡 답장이 3초 이내일\n것으로 과학적으로 예측된다.",
        "양 당사자의 초성이 서로를 보완하는\n구조를 보이며, 이는 싸운 날 저녁에도\n치킨 앞에서 화해 가능한\n실용적 궁합임을 시사한다.",
        "종성의 조화가 특히 눈에 띄며,\n이는 함께 드라마 보다가 서로 눈치 보며\n자연스럽게 손 잡게 되는\n조합임을 의미한다. 흑흑.",
        "본 법원은 이름 조합 분석 결과\n양 당사자가 같은 편의점 삼각김밥을\n좋아할 확률이 84.7%임을 확인하였다.\n이는 일상 공유에 매우 유리한 배합이다.",
        "언어 진동 분석 결과, 두 이름을 함께\n소리 내어 읽으면 주변 사람들이\n자연스럽게 \"둘이 사귀어?\"라고 묻게 되는\n주파수 배합임이 확인되었다."
    )

    private val reasonsMid = listOf(
        "본 법원은 양 당사자의 궁합에서\n발전 가능성을 확인하였다.\n일부 부조화가 있으나, 이는 노력으로\n극복 가능한 수준이다. 아마도.",
        "초성의 힘이 다소 엇갈리나,\n중성에서 공통분모가 발견되어\n서로가 맞춰가려는 의지만 있다면\n주변인 모두가 부러워하는 커플이 될 수 있다.",
        "본 법원은 양 당사자의 조합에서\n숨겨진 잠재력을 발견하였다.\n겉으로는 다르지만, 내면의 파장이\n의외로 잘 맞는 구조다. 요즘 말로 TMI 찰떡.",
        "이름 분석 결과, 두 사람은\n처음엔 어색하지만 세 번째 만남부터\n갑자기 친해지는 타입의 궁합임을\n본 법원은 통계적으로 확인하였다.",
        "초성과 중성이 보여주는 에너지 흐름이\n\"안 맞는 것 같은데 왜 자꾸 생각나지?\" 구조를\n형성하고 있으며, 이는 주관적으로\n꽤 괜찮은 징조임을 인정하는 바이다."
    )

    private val reasonsLow = listOf(
        "본 법원은 양 당사자의 이름 조합에서\n다소 불안정한 요소를 발견하였다.\n그러나 사랑 앞에 법이 무력함을\n이 판사도 직접 경험한 바 있다.",
        "초성과 종성의 에너지가 충돌하는\n구간이 확인되었다. 그러나 이는\n\"밀당\"의 근원이 될 수도 있으며,\n오히려 가슴 떨리는 관계를 예고하기도 한다.\n쫄지 마라.",
        "본 법원은 솔직히 조금 걱정이 된다.\n하지만 역사적으로 위대한 사랑은\n항상 역경을 동반했음을\n판사의 경험을 통해 엄숙히 인정한다.",
        "이름 파장 불일치율이 다소 높으나,\n본 법원은 이것이 서로를 더 원하게 만드는\n\"결핍의 역설\" 구조일 수 있음을 인정한다.\n쉬운 사랑이 다 좋은 건 아니잖아요.",
        "성분 분석 결과 두 이름이 충돌하는 지점이\n확인되었으나, 이는 반대로\n서로에게 없는 부분을 채워주는\n보완형 관계 가능성도 존재한다.\n판사 개인적으로는 응원한다."
    )

    private val reasonsBottom = listOf(
        "본 법원은 양 당사자의 이름 조합이\n극적인 부조화를 이루고 있음을\n유감스럽게 확인하였다.\n...그러나 로미오와 줄리엣도\n궁합이 안 맞았다는 야사가 전해진다.",
        "초성, 중성, 종성 모든 영역에서\n불협화음이 감지되었다.\n그러나 본 판사의 부모님도\n궁합이 3%였다는 사실을 밝히는 바이다.\n현재 38년째 잘 살고 계신다.",
        "이름의 파장이 정반대 방향으로\n진동하고 있음이 확인되었다.\n하지만 자석의 N극과 S극도\n정반대이기에 끌리는 법이다.\n법칙이다 이건.",
        "본 법원은 이 사건을 접수하며\n판사실 내부에서 탄식이 흘러나왔음을\n공식 기록으로 남긴다.\n그럼에도 불구하고, 사랑에 불가능은 없다.\n아마도.",
        "언어 에너지 충돌 지수가\n본 법원 개원 이래 최상위권임을 확인하였다.\n이에 판사는 처음으로 커피를 두 잔\n마시고 판결을 내렸음을 기록으로 남긴다.\n그래도 응원은 한다."
    )

    private val recommendationsTop = listOf(
        "두 사람의 즉시 교제를 적극 명령하며,\n이 판결에 불복할 경우 사랑의 벌금\n하트 이모지 200개를 부과한다.",
        "본 법원은 두 사람에게 72시간 이내\n데이트를 명령한다. 불이행 시\n큐피드의 화살 강제 집행을 허가한다.\n도망쳐도 큐피드는 빠르다.",
        "즉시 교제를 선고하며,\n매일 \"보고 싶다\" 3회 이상 발신을\n의무로 부과한다. 읽씹은 불허한다.",
        "본 법원은 두 사람에게 주 2회 이상\n직접 만남을 처방하며, 별자리도\n이 커플을 축복하고 있으니\n더 이상 망설이는 것은 우주에 대한 결례임을\n정중히 고지한다.",
        "판결 즉시 교제를 개시할 것을 명령하며,\n첫 데이트 사진은 카카오톡 프로필에\n48시간 이내 업로드할 것을\n권고 사항으로 추가한다. 공개 선언 효과 있음."
    )

    private val recommendationsHigh = listOf(
        "두 사람의 교제를 적극 권고하며,\n주 1회 이상의 데이트를 처방한다.\n편의점 야식도 데이트로 인정한다.",
        "주 3회 이상 연락할 것을 권고하며,\n월 1회 특별한 데이트를 처방한다.\n특별한 데이트의 정의는 본인들이 결정한다.",
        "서로에게 관심을 표현할 것을 권고하며,\n이 판결문을 상대에게 공유하는 것을\n적극 추천한다. 대신 점수는 가리지 말 것.",
        "본 법원은 두 사람에게 공통 관심사를\n최소 3개 이상 발굴할 것을 처방하며,\n함께 먹는 밥값은 더치페이가 아닌\n\"다음에 내가 살게\"로 처리할 것을 권한다.",
        "손잡기 주 3회를 의무 처방으로 선고하며,\n미이행 시 사랑 에너지 충전 부족으로\n인한 궁합 점수 하락 가능성이\n있음을 경고하는 바이다."
    )

    private val recommendationsMid = listOf(
        "서로의 장점을 발견하는 데이트를\n3회 이상 진행한 후 재심을 청구할 것을\n권고한다. 재심 결과 상승 보장은 못 함.",
        "일주일간 매일 한 가지씩\n상대의 좋은 점을 카카오톡 메모에\n저장할 것을 본 법원은 처방한다.\n30일 후 꺼내 읽으면 눈물 날 수 있음.",
        "함께 새로운 취미를 시도할 것을\n권고한다. 공동 경험이 궁합 점수를\n상승시키며, 클라이밍·보드게임 카페를\n공식 추천 데이트 장소로 지정한다.",
        "본 법원은 두 사람이 각자의 MBTI를\n상대에게 설명하는 시간을 가질 것을\n처방한다. 단, MBTI 불일치로 인한\n교제 포기는 인정하지 않는다.",
        "이 점수를 상대에게 직접 공유하며\n\"사실 좋아한다\"고 발화하는 행위를\n본 법원은 공식 처방으로 지정한다.\n용기 내는 쪽이 이긴다."
    )

    private val recommendationsLow = listOf(
        "기각하되, 재심 청구권을 부여한다.\n이름 앞에 애칭을 붙이거나 개명 시\n유리한 방향으로 재심이 열릴 수 있다.\n\"자기야\"도 이름 취급 가능.",
        "기각하되, 내일 다시 판결을\n요청할 수 있는 항소권을 부여한다.\n운명은 매일 조금씩 바뀐다.\n내일의 판사는 오늘보다 관대할 수 있다.",
        "기각하되, 두 사람이 함께\n이 결과를 웃으며 공유한다면\n재심 가산점 15점을 적용할 수 있다.\n웃음이 인연을 만든다.",
        "본 법원은 청구를 기각하나,\n만남 횟수 누적 10회 이상 달성 시\n자동 재심이 청구됨을 안내한다.\n양이 질을 만든다는 법리에 근거한다.",
        "기각 판결을 선고하나,\n상대가 먼저 연락해 오는 날은\n예외적으로 교제 허가를 임시 발동한다.\n판사도 기다리는 쪽을 응원한다."
    )

    private val recommendationsBottom = listOf(
        "반경 3m 이내 접근 금지를 선고하되,\n마음이 통한다면 항소를 허가한다.\n사랑에는 공소시효가 없다고 판례집에 나와 있다.",
        "접근 금지를 선고하되,\n\"좋아해\"라고 먼저 말하면\n금지 명령을 즉시 해제할 수 있다.\n용기가 법을 이긴다. 실화다.",
        "접근 금지를 선고하되,\n이 판결문을 상대에게 직접 보여주는 행위는\n역설적으로 접근 금지 예외 사유로\n인정될 수 있음을 고지한다.",
        "본 법원은 접근 금지를 선고하나,\n판사 사생활상 이 정도 궁합으로도\n20년 이상 잘 산 커플을 직접 목격한 바\n희망의 끈을 놓지 말 것을 덧붙인다.",
        "접근 금지 명령을 내리며, 단\n상대와 함께 라면을 끓여 먹는 순간\n모든 명령은 자동 철회됨을 선고한다.\n라면 앞에 법은 없다."
    )

    /**
     * This list ignores the score entirely. It has ten entries and is indexed by higher bits of
     * the seed, so it changes with the names and the day.
     */
    private val dailyNotes = listOf(
        "오늘 판사가 출근길에 비둘기한테 치였습니다.\n그래서 판결이 평소보다 솔직합니다.",
        "오늘은 사랑에 유리한 별자리 배치입니다.\n판결에 행운 보너스가 몰래 적용되었습니다.",
        "판사가 오늘 아침 믹스커피를 세 잔 마셨습니다.\n카페인 과다로 인해 판결이 약간 흥분 상태입니다.",
        "오늘은 연애법원 개원 기념일입니다.\n전국 모든 커플에게 판사가 응원을 보냅니다.",
        "판사도 오늘 썸 타는 사람한테 카톡 씹혔습니다.\n그래서 이 판결에 진심이 담겼습니다.",
        "오늘의 달이 꽉 찼습니다. 보름달 효과로\n판결의 감성 지수가 38% 상승하였습니다.\n이 판결을 공유하면 행운이 올 수도.",
        "판사의 고양이가 오늘 아침 밥을 다 먹었습니다.\n이는 역대급 길조로 기록됩니다.",
        "판사가 오늘 점심에 짜장면을 먹었습니다.\n짜장면을 먹은 날은 통계적으로\n관대한 판결이 많이 나옵니다.",
        "법원 정수기가 오늘 고장났습니다.\n갈증 상태의 판사는 빠른 판결을 선호합니다.\n핵심: 이 판결 믿고 고백하세요.",
        "오늘 법원 청사 앞 벚꽃이 피었습니다.\n봄 기운이 판결에 스며들었음을 고지합니다."
    )

    /**
     * The score is not clamped or validated. Anything at or above 90, even above 100, lands in the
     * top band, and any negative value lands in the bottom band. The raw number is printed into
     * the judgement as given.
     */
    fun createVerdict(first: String, second: String, score: Int): Verdict {
        val date = LocalDate.now()
        // The case number depends only on today's date: the year, then month and day as four
        // digits. Every verdict created on the same day therefore shares the same case number
        // regardless of names.
        val caseNumber = "제${date.year}-${date.format(DateTimeFormatter.ofPattern("MMdd"))}호"

        // 한국어 포맷 날짜
        val dateStr = "${date.year}년 ${date.monthValue}월 ${date.dayOfMonth}일"

        // 두 이름과 오늘 날짜로 정해지는 시드: 같은 날 같은 이름이면 같은 결과
        val seed = (first + "♥" + second + "♥" + date.toEpochDay()).hashCode()
        // Clearing the sign bit makes the seed non-negative. This keeps the later % results in 0
        // until the list size minus one, so list indexing cannot receive a negative index.
        val positiveSeed = seed and 0x7FFFFFFF

        // 초성 점수 (10~15)
        val choScore = (seed and 0xFF) % 6 + 10
        // The masked low byte is 0–255, so % 6 gives 0–5 and the score is 10–15. For example, a
        // low byte of 255 gives 255 % 6 = 3, so the score is 13, which falls in the middle label.
        val choEval = when {
            choScore >= 14 -> "매우 우수"
            choScore >= 12 -> "우수"
            else -> "양호"
        }

        // 중성 점수 (6~10)
        val jungScore = (seed shr 8 and 0xFF) % 5 + 6
        // Infix shr and `and` share precedence and apply left to right, so this reads bits 8–15 of
        // the seed. For example, a byte of 200 gives 200 % 5 = 0, so the score is 6 and gets the
        // lowest label.
        val jungEval = when {
            jungScore >= 9 -> "매우 우수"
            jungScore >= 7 -> "우수"
            else -> "양호"
        }

        // 종성 점수 (6~10)
        val jongScore = (seed shr 16 and 0xFF) % 5 + 6
        // This uses bits 16–23, so it varies separately from the other two sub-scores. It also
        // ranges 6–10, with labels split at 9 and 7.
        val jongEval = when {
            jongScore >= 9 -> "매우 우수"
            jongScore >= 7 -> "우수"
            else -> "양호"
        }

        // 재판 주문 (판결)
        val judgement = when {
            // The cut-offs 90/70/50/30 here must stay identical to the ones used for the reason
            // and recommendation lists. Otherwise the reason and recommendation text would
            // contradict the judgement.
            score >= 90 -> "원고와 피고의 궁합은 ${score}%로,\n\"천생연분 — 이건 진짜임\" 판결을 내린다."
            score >= 70 -> "원고와 피고의 궁합은 ${score}%로,\n\"교제 적극 권고\" 판결을 내린다."
            score >= 50 -> "원고와 피고의 궁합은 ${score}%로,\n\"조건부 교제 허가\" 판결을 내린다."
            score >= 30 -> "원고와 피고의 궁합은 ${score}%로,\n본 건 교제 청구를 기각한다.\n단, 판사는 여러분 편입니다."
            else -> "원고와 피고의 궁합은 ${score}%로,\n\"접근 금지 명령\"을 선고한다.\n...그래도 사랑은 자유이긴 하다."
        }

        // 판결 이유
        val reasonIdx = (positiveSeed % 5)
        // The second modulo by reasonList.size keeps the index valid even if a band list is
        // resized away from five entries.
        val reasonList = when {
            score >= 90 -> reasonsTop
            score >= 70 -> reasonsHigh
            score >= 50 -> reasonsMid
            score >= 30 -> reasonsLow
            else -> reasonsBottom
        }
        // Worked example: with positiveSeed = 1234, the reason index is 1234 % 5 = 4, so the fifth
        // reason is used. The recommendation index is (1234 shr 4) = 77, and 77 % 5 = 2, so the
        // third recommendation is used. The note index is (1234 shr 8) = 4, and 4 % 10 = 4, so the
        // fifth note is used.
        val reason = reasonList[reasonIdx % reasonList.size]

        // 권고 사항
        val recIdx = (positiveSeed shr 4) % 5
        val recList = when {
            score >= 90 -> recommendationsTop
            score >= 70 -> recommendationsHigh
            score >= 50 -> recommendationsMid
            score >= 30 -> recommendationsLow
            else -> recommendationsBottom
        }
        val recommendation = recList[recIdx % recList.size]

        // 오늘의 한마디
        val dailyNote = dailyNotes[(positiveSeed shr 8) % dailyNotes.size]

        // The evaluation labels and numeric sub-scores are merged into single strings here.
        // Callers therefore cannot get the numbers back without parsing the text.
        return Verdict(
            caseNumber = caseNumber,
            judgement = judgement,
            reason = reason,
            recommendation = recommendation,
            choScore = "$choEval ($choScore/15)",
            jungScore = "$jungEval ($jungScore/10)",
            jongScore = "$jongEval ($jongScore/10)",
            date = dateStr,
            dailyNote = dailyNote
        )
    }
}
