/*
 * Turns two names and a calendar date into a repeatable daily compatibility result: a score plus a
 * title, description and advice line. forDate hashes the joined names and date with SHA-256 and
 * keeps 31 bits as one seed. Every later choice comes from that seed, with a different small salt
 * mixed in for each choice. The score selects one of four text bands through poolFor, and pick
 * indexes that band's lists. Nothing is random or stored, so the same inputs give the same result;
 * forToday only supplies the current date.
 */
package app.daily.loading

import java.security.MessageDigest
import java.time.LocalDate

/**
 * 오늘의 운세 생성 결정론적(deterministic) 엔진.
 *
 * 점수 구간:
 *  - lowScore    : score < 55
 *  - fairScore   : score in [55, 69]
 *  - goodScore   : score in [70, 89]
 *  - greatScore  : score >= 90
 *
 * 외부: `forToday(myName, partnerName)` (실제 현재 날짜),
 *     `forDate(myName, partnerName, date)` (날짜 명시).
 */
object FortuneGenerator {

    /**
     * Bundles the three parallel text lists of one score band so forDate can draw from each with
     * its own salt. poolFor builds a new instance around the shared lists on every call.
     */
    private data class ContentPool(
        val titles: List<String>,
        val descriptions: List<String>,
        val advices: List<String>,
    )

    // --- Title (20) ---
    private val lowTitles = listOf(
        "오늘은 조금 서먹한 날", "마음의 거리가 느껴지는 하루",
        "작은 오해가 생길 수 있어요", "서로 다른 방향을 보는 날",
        "대화가 필요한 시간", "감정의 온도가 다른 날",
        "조용히 기다려주세요", "이해하려는 노력이 필요해요",
        "잠깐 쉬어가도 괜찮아요", "서로를 돌아보는 시간",
        "마음의 날씨가 흐린 날", "조심스러운 하루",
        "답장이 늦어질 수 있는 날", "혼자만의 시간이 필요한 하루",
        "말보다 침묵이 나은 날", "감정을 정리하는 시간",
        "서로의 속도가 다른 날", "한 발짝 물러서야 할 때",
        "마음이 어긋나기 쉬운 날", "조금 답답할 수 있는 하루"
    )

    /**
     * The low lists are used for scores 45 to 54, the lowest ten values forDate can produce.
     * Descriptions in every band are picked with salt 3.
     */
    private val lowDescriptions = listOf(
        "오늘은 서로의 마음이 잘 전달되지 않을 수 있어요. 조급하지 마세요.",
        "작은 말 한마디에 오해가 생길 수 있는 날이에요. 신중하게 표현하세요.",
        "각자의 시간이 필요한 하루입니다. 억지로 맞추려 하지 마세요.",
        "감정의 파도가 조금 거칠 수 있어요. 차분하게 대처하세요.",
        "서로의 기대가 어긋날 수 있는 날이에요. 솔직한 대화가 도움됩니다.",
        "오늘은 함께보다 각자의 시간을 존중하는 게 좋아요.",
        "마음이 복잡해질 수 있지만, 이것도 지나갈 거예요.",
        "작은 갈등이 생겨도 금방 풀릴 수 있어요. 걱정 마세요.",
        "타이밍이 살짝 어긋나는 날이에요. 여유를 가져보세요.",
        "서로의 표현 방식이 다를 뿐, 마음은 같을 수 있어요.",
        "오늘은 말보다 행동으로 마음을 전하는 게 나을 수 있어요.",
        "서로에 대한 기대치를 조금 내려놓으면 편해질 거예요.",
        "지금은 거리를 두는 게 오히려 관계에 도움이 될 수 있어요.",
        "같은 말도 오늘은 다르게 들릴 수 있어요. 톤에 신경 써보세요.",
        "오해가 생기더라도 서둘러 해명하려 하지 마세요. 시간이 필요해요.",
        "상대방의 기분이 좋지 않다면, 이유를 캐묻기보다 옆에 있어주세요.",
        "오늘은 '왜?'보다 '그랬구나'가 더 필요한 날이에요.",
        "문자보다 직접 만나서 이야기하는 게 오해를 줄여줄 거예요.",
        "감정이 격해질 수 있으니, 한 번 심호흡하고 말해보세요.",
        "오늘 느낀 서운함은 적어두었다가 좋은 날에 꺼내보세요."
    )

    /**
     * Advice lines are picked with salt 5, so the advice index is computed separately from the
     * title and description indexes of the same seed.
     */
    private val lowAdvices = listOf(
        "오늘은 서로에게 기대를 낮추고 편안하게 지내보세요.",
        "감정적인 대화보다 가벼운 안부가 더 효과적이에요.",
        "상대방의 입장에서 한 번 더 생각해보세요.",
        "오늘 못 나눈 이야기는 내일 더 잘 전달될 거예요.",
        "짧은 메시지 하나가 오해를 풀어줄 수 있어요.",
        "상대방도 나름의 이유가 있을 거예요. 기다려주세요.",
        "오늘은 혼자만의 시간을 통해 마음을 정리해보세요.",
        "작은 배려가 큰 변화를 만들 수 있는 날이에요.",
        "내일은 분명 더 좋은 날이 될 거예요. 오늘은 쉬어가세요.",
        "무리하게 대화하려 하지 말고, 따뜻한 이모티콘 하나 보내보세요.",
        "오늘은 상대방을 탓하기보다 나를 돌아보는 시간을 가져보세요.",
        "잠들기 전 짧게 '잘 자'라고만 보내도 충분해요.",
        "좋아하는 음악 들으면서 마음을 가라앉혀 보세요.",
        "오늘 답장이 늦어도 너무 의미를 두지 마세요.",
        "각자 좋아하는 일을 하면서 에너지를 충전하세요.",
        "서운한 감정이 있다면, 메모장에 적어보세요. 정리가 돼요.",
        "오늘은 참는 게 아니라, 쉬어가는 거예요.",
        "상대방이 힘들어 보이면 조용히 간식이라도 보내보세요.",
        "지금 이 시간도 결국 두 사람을 더 단단하게 만들어줄 거예요.",
        "내일 만나면 오늘보다 더 반가울 거예요."
    )

    /**
     * The fair band covers scores 55 to 69, fifteen of the 51 possible scores. Titles in every
     * band are picked with salt 2.
     */
    private val fairTitles = listOf(
        "평온한 하루가 될 거예요", "작은 노력이 빛나는 날",
        "서로를 알아가는 시간", "마음이 조금씩 가까워져요",
        "함께 걸으면 좋은 날", "소소한 행복이 찾아와요",
        "대화가 즐거워지는 시간", "잔잔한 설렘이 있는 날",
        "편안한 공기가 흐르는 하루", "자연스럽게 가까워지는 날",
        "서로의 일상이 궁금해지는 날", "한 걸음 더 다가가는 하루",
        "공감이 잘 되는 날", "같이 있으면 편한 날",
        "무심한 듯 다정한 하루", "조금씩 맞춰가는 중이에요",
        "서로에게 스며드는 날", "괜히 연락하고 싶은 하루",
        "사소한 것에 감동받는 날", "나란히 걷기 좋은 날"
    )

    private val fairDescriptions = listOf(
        "특별한 일은 없지만 편안한 하루가 될 거예요. 자연스럽게 흘러가세요.",
        "작은 관심과 배려가 서로의 마음을 따뜻하게 만들어줄 거예요.",
        "오늘은 서로의 새로운 면을 발견할 수 있는 날이에요.",
        "가벼운 대화 속에서 깊은 공감을 느낄 수 있어요.",
        "함께하는 시간이 자연스럽게 즐거워지는 하루입니다.",
        "서로에 대한 이해가 한 단계 깊어질 수 있는 날이에요.",
        "평범한 일상 속에서 특별한 순간을 발견해보세요.",
        "오늘의 작은 노력이 내일의 큰 행복으로 이어질 거예요.",
        "비슷한 생각을 하고 있다는 걸 알게 되는 순간이 올 거예요.",
        "서로에게 맞춰가는 과정 자체가 특별한 거예요.",
        "오늘은 말하지 않아도 통하는 순간이 있을 거예요.",
        "일상적인 대화 속에서 은근한 애정을 느낄 수 있어요.",
        "서로의 작은 습관이 귀엽게 느껴지는 날이에요.",
        "오늘 나눈 대화가 나중에 좋은 추억이 될 거예요.",
        "무심코 한 행동이 상대방에게 감동을 줄 수 있어요.",
        "오늘은 억지로 노력하지 않아도 자연스럽게 흘러갈 거예요.",
        "같은 공간에 있는 것만으로도 위안이 되는 하루예요.",
        "서로의 리액션이 평소보다 좋은 날이에요.",
        "오늘은 서로에게 좋은 영향을 주고받는 날이에요.",
        "별거 아닌 농담에도 더 크게 웃게 되는 하루예요."
    )

    private val fairAdvices = listOf(
        "오늘은 상대방에게 관심을 표현해보세요. 작은 것도 좋아요.",
        "함께 식사를 하거나 가벼운 산책을 해보는 건 어떨까요?",
        "상대방의 이야기에 귀 기울여보세요. 좋은 대화가 시작될 거예요.",
        "오늘 느낀 감정을 솔직하게 전해보세요.",
        "서로의 취미나 관심사를 공유해보는 건 어떨까요?",
        "가벼운 칭찬 한마디가 하루를 밝게 만들어줄 거예요.",
        "오늘은 상대방의 장점을 하나 찾아서 말해주세요.",
        "함께 웃을 수 있는 재미있는 이야기를 나눠보세요.",
        "같이 보고 싶은 콘텐츠를 추천해보세요. 대화가 이어져요.",
        "오늘 하루 고생했다고 한마디 건네보세요.",
        "맛있는 거 먹으러 가자고 먼저 제안해보세요.",
        "상대방이 요즘 빠진 것에 관심을 보여주세요.",
        "오늘 본 재밌는 영상을 공유해보세요. 웃음이 이어져요.",
        "평소에 안 하던 귀여운 표현을 한번 시도해보세요.",
        "상대방의 소소한 변화를 알아채고 말해주세요.",
        "커피나 간식을 깜짝으로 사다주면 좋은 반응을 얻을 거예요.",
        "오늘의 TMI를 나눠보세요. 거리가 좁혀질 거예요.",
        "좋아하는 노래를 추천해보세요. 취향이 통할지도 몰라요.",
        "가볍게 '오늘 뭐 했어?'라고 물어보세요. 대화가 시작돼요.",
        "함께 갈 수 있는 맛집이나 카페를 검색해보세요."
    )

    /**
     * The good band covers scores 70 to 89, the widest band at twenty possible scores.
     */
    private val goodTitles = listOf(
        "설렘이 가득한 하루", "마음이 하나 되는 날",
        "사랑이 깊어지는 시간", "함께라서 빛나는 날",
        "두 사람의 하모니가 완벽해요", "달콤한 에너지가 넘치는 날",
        "서로의 존재가 고마운 하루", "행복이 두 배가 되는 날",
        "심장이 두근거리는 하루", "손잡고 걷기 좋은 날",
        "눈을 마주치면 웃음이 나는 날", "서로가 서로의 행운인 날",
        "함께하면 뭐든 즐거운 하루", "마음이 따뜻해지는 시간",
        "서로에게 빠져드는 날", "웃음이 끊이지 않는 하루",
        "연락이 기다려지는 날", "같이 있으면 시간이 빨리 가는 날",
        "서로를 자랑하고 싶은 하루", "오늘은 둘만의 세계인 날"
    )

    private val goodDescriptions = listOf(
        "오늘은 서로의 마음이 잘 통하는 날이에요. 함께하는 시간을 즐기세요!",
        "두 사람 사이의 긍정적인 에너지가 넘치는 하루입니다.",
        "작은 스킨십이나 따뜻한 말이 큰 감동을 줄 수 있어요.",
        "서로를 향한 마음이 더욱 깊어지는 걸 느낄 수 있을 거예요.",
        "오늘은 함께 새로운 것을 시도하면 더욱 가까워질 수 있어요.",
        "서로의 눈빛만으로도 마음이 전달되는 특별한 날이에요.",
        "오늘의 추억은 오래도록 기억에 남을 거예요.",
        "두 사람의 케미가 최고조에 달하는 하루입니다!",
        "옆에 있는 것만으로도 충분히 행복한 날이에요.",
        "무슨 이야기를 해도 재미있는 날이에요. 대화를 즐기세요!",
        "오늘은 사소한 것도 함께하면 특별해지는 날이에요.",
        "서로를 바라보는 눈에 별이 가득한 하루예요.",
        "상대방의 한마디에 괜히 입꼬리가 올라가는 날이에요.",
        "오늘 두 사람 주변에는 달콤한 에너지가 흐르고 있어요.",
        "함께 보내는 시간이 선물처럼 느껴지는 하루예요.",
        "서로에게 자연스럽게 맞춰지는 느낌이 드는 날이에요.",
        "오늘은 상대방이 더 멋지게, 더 예쁘게 보이는 날이에요.",
        "마음이 통하는 순간이 자주 찾아오는 하루예요.",
        "같이 웃고 같이 즐기기에 완벽한 컨디션이에요.",
        "오늘의 두 사람은 주변 사람들이 부러워할 정도예요."
    )

    private val goodAdvices = listOf(
        "오늘은 특별한 데이트를 계획해보세요. 좋은 결과가 있을 거예요!",
        "마음속에 담아둔 이야기를 오늘 꺼내보세요. 잘 전달될 거예요.",
        "서로에게 감사의 마음을 표현해보세요. 더 가까워질 거예요.",
        "함께 사진을 찍어 오늘의 순간을 기록해보세요.",
        "상대방이 좋아하는 것을 준비해 깜짝 선물해보세요.",
        "오늘은 서로의 꿈과 미래에 대해 이야기해보세요.",
        "달콤한 메시지를 보내보세요. 상대방의 하루가 밝아질 거예요.",
        "함께하는 시간을 최대한 늘려보세요. 후회하지 않을 거예요.",
        "커플 셀카 찍어서 간직해보세요. 나중에 보면 웃음이 나요.",
        "오늘은 서로 TMI를 나눠보세요. 더 깊이 알게 될 거예요.",
        "같이 가고 싶은 여행지를 검색해보세요. 설렘이 두 배예요.",
        "상대방에게 '나 오늘 기분 좋아'라고 말해보세요.",
        "함께 먹고 싶은 맛집 리스트를 만들어보세요.",
        "평소에 못 했던 애교를 한번 부려보세요. 효과 만점이에요.",
        "오늘 하루를 요약하는 한 줄을 서로 보내보세요.",
        "상대방의 새로운 매력을 발견하면 바로 말해주세요.",
        "같이 들을 플레이리스트를 만들어보세요. 우리만의 노래가 생겨요.",
        "오늘 있었던 가장 웃긴 일을 공유해보세요.",
        "서로의 어린 시절 사진을 보여주세요. 대화가 꽃필 거예요.",
        "잠들기 전 오늘 제일 좋았던 순간을 말해보세요."
    )

    /**
     * The great band covers only 90 to 95, six of the 51 possible scores, because forDate never
     * produces a score above 95.
     */
    private val greatTitles = listOf(
        "운명적인 궁합의 날!", "최고의 인연이 빛나는 하루",
        "두 사람의 별이 만나는 날", "사랑의 기적이 일어나는 날",
        "전생의 인연을 느끼는 순간", "하늘이 맺어준 인연",
        "완벽한 하모니의 날", "사랑이 절정에 달하는 하루",
        "천생연분 확정인 날!", "이건 진짜 운명이에요",
        "두 사람의 사랑이 빛나는 순간", "최고의 점수! 최고의 인연!",
        "오늘은 기적 같은 날이에요", "우주가 응원하는 커플",
        "역대급 궁합이 나왔어요!", "이 인연은 진짜 특별해요",
        "사랑의 별자리가 정렬된 날", "전설적인 궁합의 하루",
        "두 사람은 만나야 할 운명이었어요", "이보다 완벽할 수 없는 날!"
    )

    private val greatDescriptions = listOf(
        "오늘은 두 사람의 인연이 가장 강하게 빛나는 날이에요! 이 순간을 소중히 하세요.",
        "하늘이 맺어준 인연처럼 두 사람의 궁합이 완벽한 하루입니다.",
        "서로를 향한 마음이 우주만큼 커지는 놀라운 날이에요!",
        "오늘 두 사람의 에너지는 서로를 더욱 빛나게 만들어줄 거예요.",
        "전생부터 이어진 인연이 오늘 가장 강하게 느껴지는 날입니다.",
        "두 사람이 함께 있을 때 만들어지는 시너지가 최고조예요!",
        "오늘은 서로의 존재만으로도 행복이 넘치는 특별한 날이에요.",
        "이런 궁합은 쉽게 만나기 어려워요. 오늘의 인연을 감사히 여기세요!",
        "두 사람의 궁합이 역대급이에요. 오늘 같은 날은 드물답니다!",
        "우주가 두 사람을 응원하는 날이에요. 마음껏 행복하세요!",
        "오늘 만큼은 세상 그 누구보다 완벽한 궁합이에요.",
        "이 점수가 말해주고 있어요. 두 사람은 특별한 인연이라는 걸.",
        "오늘 느끼는 이 감정, 절대 착각이 아니에요.",
        "두 사람이 함께 있으면 주변 공기까지 달라지는 느낌이에요.",
        "오늘의 궁합은 로또 당첨보다 어려운 확률이에요!",
        "지금 이 순간, 두 사람의 인연이 가장 빛나고 있어요.",
        "서로를 만난 것 자체가 기적 같은 확률이에요.",
        "오늘의 에너지라면 무엇이든 함께 해낼 수 있어요.",
        "두 사람의 궁합 차트가 하늘을 뚫었어요!",
        "이 인연, 놓치면 우주가 슬퍼할 거예요."
    )

    private val greatAdvices = listOf(
        "오늘은 서로에게 진심을 고백하기 최고의 날이에요!",
        "특별한 약속을 잡아보세요. 잊지 못할 추억이 될 거예요.",
        "서로의 미래를 함께 그려보세요. 아름다운 그림이 완성될 거예요.",
        "오늘의 감정을 글이나 편지로 남겨보세요. 소중한 기록이 될 거예요.",
        "함께 새로운 도전을 해보세요. 두 사람이라면 뭐든 가능해요!",
        "이 순간의 행복을 사진으로 남겨보세요. 나중에 보면 더 빛날 거예요.",
        "서로에게 가장 솔직한 마음을 전해보세요. 깊은 연결을 느낄 거예요.",
        "오늘 받은 좋은 에너지를 주변에도 나눠보세요. 행복이 더 커질 거예요.",
        "이 궁합 결과 캡처해서 상대방에게 보내보세요!",
        "오늘은 서로에게 버킷리스트 하나씩 말해보세요. 꿈이 현실이 될 거예요.",
        "오늘 같은 날에 기념일을 만들어보는 건 어떨까요?",
        "서로에게 가장 고마운 점 세 가지를 말해보세요.",
        "이 결과를 친구들에게 자랑해보세요. 부러워할 거예요!",
        "함께 보고 싶었던 영화나 공연을 예매해보세요.",
        "오늘의 행복을 커플 다이어리에 기록해보세요.",
        "상대방에게 가장 듣고 싶었던 말을 해주세요.",
        "서로의 폰 배경화면을 오늘 찍은 사진으로 바꿔보세요.",
        "10년 후의 서로에게 편지를 써보세요. 감동적인 시간이 될 거예요.",
        "오늘만큼은 서로에게 100% 집중해보세요. 특별한 하루가 될 거예요.",
        "이 순간을 영상으로 남겨보세요. 최고의 브이로그가 될 거예요."
    )

    /**
     * @param myName 자신 이름
     * @param partnerName 상대방 이름
     * @param date 결과 날짜 (localDate)
     */
    fun forDate(myName: String, partnerName: String, date: LocalDate): DailyCompatResult {
        // seed = SHA-256(myName + partnerName + date)의 앞 4바이트
        val seed = seedHash(myName + partnerName + date.toString())

        // 점수는 45~95 사이
        val raw = mixHash(seed, 1) % 51 // 0..50
        // mixHash never returns a negative value, so raw stays in 0..50 and score stays in 45..95.
        // For example, a mixed value of 1,000 gives raw 1000 % 51 = 31 and a score of 76, which
        // falls in the good band.
        val score = 45 + raw // 45..95

        // The seed string joins myName and partnerName in argument order with no separator.
        // Swapping the two names can therefore change the score and every text pick.
        val pool = poolFor(score)

        // 각 텍스트 풀마다 다른 salt로 인덱스를 뽑는다.
        val title = pick(seed, 2, pool.titles)
        // Each choice uses its own salt, so the three indexes are not tied to each other. With
        // salt s, the seed is XORed with s times a fixed multiplier, which gives each pick its own
        // bit pattern.
        val description = pick(seed, 3, pool.descriptions)
        val quickAdvice = pick(seed, 5, pool.advices)

        // The date is returned in LocalDate's ISO-8601 text form, the same string that was hashed
        // into the seed. The arguments are positional, so their order must match
        // DailyCompatResult's constructor.
        return DailyCompatResult(
            date.toString(),
            score,
            title,
            description,
            quickAdvice,
        )
    }

    /** 오늘 날짜 결과를 만든다. */
    fun forToday(myName: String, partnerName: String): DailyCompatResult =
        forDate(myName, partnerName, LocalDate.now())

    /** 점수 구간에 맞는 텍스트 풀을 고른다. */
    private fun poolFor(score: Int): ContentPool = when {
        // Branches are tested from the highest threshold down, so each score goes to the first
        // band it reaches. A score of 90 goes to great, 89 and 70 go to good, 55 goes to fair, and
        // anything below 55, including negatives, goes to low.
        score >= 90 -> ContentPool(greatTitles, greatDescriptions, greatAdvices)
        score >= 70 -> ContentPool(goodTitles, goodDescriptions, goodAdvices)
        score >= 55 -> ContentPool(fairTitles, fairDescriptions, fairAdvices)
        else -> ContentPool(lowTitles, lowDescriptions, lowAdvices)
    }

    /**
     * The index is the mixed value modulo the list size. With a 20-entry list, a mixed value of
     * 1,000,003 gives index 3. An empty list would make the modulo throw ArithmeticException.
     */
    private fun <T> pick(seed: Int, salt: Int, list: List<T>): T =
        list[mixHash(seed, salt) % list.size]

    /** seed에 salt를 섞어 음이 아닌 정수를 만든다. */
    private fun mixHash(seed: Int, salt: Int): Int {
        // 0x9E3779B9 does not fit in Int, so it is a Long literal narrowed with toInt(). The
        // product with salt wraps on overflow as Int arithmetic does, and the XOR can set the sign
        // bit.
        val mixed = seed xor (salt * 0x9E3779B9.toInt())
        // Clearing the sign bit keeps the result in 0..Int.MAX_VALUE. That lets callers apply %
        // directly as a list index or score offset without getting a negative remainder.
        return mixed and 0x7FFFFFFF
    }

    private fun seedHash(raw: String): Int {
        // A new MessageDigest is created for each call, so no digest state carries over between
        // calls. The input is encoded as UTF-8, so non-ASCII names are hashed by their UTF-8
        // bytes.
        val digest = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(Charsets.UTF_8))
        // SHA-256에서 앞 4바이트만 뽑아 32비트 정수로 사용.
        val v = ((digest[0].toInt() and 0xFF) shl 24) or
                ((digest[1].toInt() and 0xFF) shl 16) or
                ((digest[2].toInt() and 0xFF) shl 8) or
                (digest[3].toInt() and 0xFF)
        // The bytes are combined big-endian. Each byte is masked with 0xFF so a negative byte does
        // not sign-extend into higher bits. Clearing the top bit then keeps the seed non-negative:
        // for example, bytes 80 00 00 01 give 0x80000001, which becomes 1.
        return v and 0x7FFFFFFF
    }
}
