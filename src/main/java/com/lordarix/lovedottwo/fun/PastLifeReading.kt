/*
 * Turns two names and a compatibility score into a playful past-life reading. readPastLife hashes
 * the joined names twice: once alone, which is fixed for a given name order, and once with today's
 * epoch day, which changes when the date changes. The name-only hash can force the sealed relation
 * for mid-range scores; otherwise the score picks a relation band. The dated hash nudges the bond
 * strength and picks the reunion percentage, next-life prediction and daily message, so a pair
 * sees the same reading all day.
 */
package com.lordarix.lovedottwo.`fun`

object PastLifeReading {

    /** 전생 관계 타입 */
    enum class RelationType(val title: String, val emoji: String, val story: String, val tagline: String) {
        /**
         * Constants are reached by readPastLife's descending score bands, from EMPEROR_EMPRESS at
         * 95 and above down to CAT_AND_BUTLER at 1 to 4.
         */
        EMPEROR_EMPRESS(
            "황제와 황후", "👑",
            "전생에 그대는 나라를 다스리던 황제,\n그리고 그 옆을 늘 지킨 황후였습니다.\n\n수천의 신하가 있었지만\n서로에게만은 그냥 \"자기\"였죠.\n\n황제가 몰래 황후 손을 잡으면\n황후가 조용히 꼭 쥐어줬다고 합니다.\n이생에서도 그 손, 놓지 마세요.",
            "나라도 다 필요 없고 너만 있으면 됐던 사이"
        ),
        DESTINED_FIRST_LOVE(
            "운명의 첫사랑", "💕",
            "전생에 두 사람은 같은 마을에서\n자란 소꿉친구였습니다.\n\n봄이면 같이 벚꽃 아래서 뛰어놀고,\n여름이면 시냇가에서 발 담갔죠.\n\n\"나 너 좋아해.\" 말하려다 결국 못 하고\n이생까지 끌고 온 마음.\n\n지금이 그 찬스입니다. 어서요.",
            "전생에 못 한 고백, 이생에서 완성하는 중"
        ),
        WAR_COMRADES(
            "전쟁터의 동료", "⚔️",
            "전생에 두 사람은 피 튀기는 전장에서\n서로의 등을 맡긴 전우였습니다.\n\n\"내가 앞 볼게. 넌 뒤 봐.\"\n그 약속 하나로 살아남았죠.\n\n이생에서는 전쟁 대신\n월말 카드값이 적이지만,\n그래도 서로 등 맡기는 거 잊지 마세요.",
            "세상 뭐가 와도 같이 버텨온 믿음의 사이"
        ),
        MASTER_STUDENT(
            "스승과 제자", "📚",
            "전생에 한 사람은 현명한 스승이었고,\n다른 한 사람은 눈빛 반짝이는 제자였습니다.\n\n\"언젠가 네가 나를 넘어서는 날이 올 거야.\"\n그 말이 씨앗이 되어\n이생에서는 나란히 걷는\n동등한 파트너가 되었군요.\n\n누가 스승이고 누가 제자인지\n이제는 아무도 모릅니다.",
            "서로가 서로를 키워온 깊은 인연"
        ),
        CHILDHOOD_NEIGHBORS(
            "이웃집 소꿉친구", "🏠",
            "전생에 두 사람은 담장 하나를 사이에 두고\n살았던 이웃이었습니다.\n\n매일 아침 \"잘 잤어?\"로 시작해서\n매일 밤 \"잘 자\"로 끝나는 하루.\n\n근데 그게 그냥 인사가 아니었다는 거,\n둘 다 알고 있었겠죠.\n이생에서는 담장 없이 만났으니\n이제 도망갈 곳이 없습니다.",
            "담장 너머 \"잘 자\"가 사실 고백이었던 사이"
        ),
        SAME_STAR_SOULS(
            "같은 별의 영혼", "⭐",
            "전생에 두 사람은 같은 별에서 함께\n지내던 영혼이었습니다.\n\n지구로 내려올 때 약속했죠.\n\"꼭 다시 만나자. 못 알아봐도 느낌으로 알 거야.\"\n\n수백 년을 헤매다 드디어 이생에서 만났어요.\n처음 봤는데 왜 낯설지 않았는지,\n이제 알겠죠?",
            "우주 단위로 약속하고 내려온 소울메이트"
        ),
        UMBRELLA_SHARING(
            "빗속의 우산 나눔", "☂️",
            "전생에 폭우가 쏟아지던 어느 저녁,\n한 사람이 처마 밑에 서 있는 상대에게\n말없이 우산을 건넸습니다.\n\n\"같이 가시죠.\"\n\n우산은 작았고 둘 다 반쯤 젖었지만,\n그 10분이 그 생의 가장 따뜻한 순간이었어요.\n그날 이후 다시는 만나지 못했습니다.\n이생에서 드디어 재회했네요. 이번엔 헤어지지 마요.",
            "빗속 10분이 다음 생까지 이어진 인연"
        ),
        UNSENT_LETTER(
            "편지를 못 부친 사이", "💌",
            "전생에 한 사람은 매일 밤 촛불 아래서\n상대에게 편지를 썼습니다.\n\n\"오늘도 당신을 생각했습니다.\"\n\n하지만 단 한 통도 보내지 못했죠.\n서랍이 꽉 찰 때까지 쌓이기만 했던 편지들.\n\n이생에서는 카카오톡이 있잖아요.\n더 이상 미루지 마세요. 보내요.",
            "서랍 가득 쌓인 마음, 이생에서 드디어 전하는 중"
        ),
        PASSING_FATE(
            "스쳐 지나간 인연", "🍃",
            "전생에 두 사람은 같은 찻집에서\n등을 맞대고 앉았던 날이 있습니다.\n\n서로의 존재를 알아채지 못한 채\n같은 차를 마시고, 같은 노을을 바라봤죠.\n\n돌아보면 거기 있었을 텐데.\n이생에서는 마주 보고 앉을 수 있어서\n정말 다행이에요. 이번엔 놓치지 마세요.",
            "코앞에 있었는데 못 알아봤던 아까운 인연"
        ),
        RIVALS(
            "라이벌", "🔥",
            "전생에 두 사람은 서로를 이기겠다고\n눈에 불을 켠 라이벌이었습니다.\n\n무술이든, 글공부든, 요리 실력이든\n항상 1위를 놓고 다퉜죠.\n\n그런데 묘한 건, 상대가 없으면\n이기고도 기쁘지 않았다는 거예요.\n\n이생에서는 같은 편이 되면\n못 이길 게 없을 것 같습니다.",
            "서로 이기려다 서로를 가장 잘 알게 된 사이"
        ),
        CAT_AND_BUTLER(
            "고양이와 집사", "🐱",
            "전생에 한 사람은 도도하기 짝이 없는\n고양이였고, 다른 한 사람은\n그 고양이를 위해 모든 걸 바친 집사였습니다.\n\n매일 참치캔을 따주고, 원할 때만 턱을 긁어주고.\n고양이는 모른 척했지만\n그 온기가 세상에서 제일 좋았다는 걸\n집사는 눈치챘을 거예요.\n\n이생에서도... 그 역할 비슷하죠?",
            "냉정한 척하지만 사실 제일 좋아했던 귀여운 사이"
        ),
        /**
         * Reached two ways: the name-hash trigger for scores 20 to 80, or any score below 1
         * through the else branch.
         */
        HIDDEN_FATE(
            "봉인된 인연", "🔮",
            "전생의 기록이 봉인되어 있습니다.\n\n이것은 매우 드문 경우로,\n두 사람의 전생 인연이 너무나 강력해서\n천상의 기록관도 함부로 열지 못했습니다.\n\n봉인의 이유는 아무도 모릅니다.\n너무 슬퍼서인지, 너무 아름다워서인지.\n\n확실한 건 단 하나,\n두 사람은 반드시 만나게 되어 있었다는 것.\n나머지는 직접 써 내려가세요.",
            "기록관도 손 못 댄 역대급 미스터리 인연"
        );

    }

    /**
     * Built only by readPastLife; reunionChance already carries its percent sign, for example
     * "87%" or "99.3%".
     */
    data class PastLife(
        val type: RelationType,
        val bondStrength: Int,       // 전생 인연 강도 5~100
        val reunionChance: String,   // 이생 재회 가능성
        val nextLifePrediction: String, // 다음 생 예언
        val dailyMessage: String,    // 오늘의 한마디
    )

    /**
     * Fifteen entries, the same count as the predictions list, which is why the message index is
     * taken from a shifted seed.
     */
    private val MESSAGES = listOf(
        "오늘은 전생의 기억이 특히 강하게\n느껴지는 날입니다. 뭔가 낯익은 느낌이\n들었다면 그게 바로 증거예요.",
        "오늘 두 사람이 만나면\n전생의 인연이 더 깊어질 거예요.\n카페 말고 진지하게 얘기 나눠보세요.",
        "오늘은 전생에서 처음 만났던\n날과 비슷한 기운이 흐릅니다.\n오늘 연락하면 답장 빠를 가능성 높음.",
        "전생의 현자가 전합니다:\n\"오늘 먼저 연락하는 쪽이 이깁니다.\"\n현자는 틀린 적이 없습니다.",
        "오늘은 전생의 약속이\n이생에서 실현되기 딱 좋은 날입니다.\n기회는 오늘 딱 한 번.",
        "별자리가 두 사람의 전생 인연을\n응원하고 있는 하루입니다.\n우주도 여러분 편이에요.",
        "오늘은 전생의 인연 에너지가\n평소보다 정확히 23% 높습니다.\n이 수치는 제가 방금 계산했습니다.",
        "전생의 현자 왈:\n\"이 결과를 상대에게 보여주세요.\"\n현자는 광고비를 받지 않습니다. 진심임.",
        "오늘 밤 꿈에서 전생의 기억이\n떠오를 수도 있어요. 무섭지 않으니\n일기에 적어두세요.",
        "전생의 붉은 실이 오늘\n특히 단단하게 이어져 있습니다.\n이 실은 가위로도 안 잘립니다.",
        "전생의 현자가 긴급 공지합니다:\n\"오늘 이 결과 스크린샷 찍어서\n상대에게 보내면 반드시 반응이 옵니다.\"\n결과 보장은 못 함.",
        "오늘은 두 사람 사이의 인연 파동이\n최고점에 달하는 날입니다.\n무슨 말이냐고요? 그냥 오늘 만나세요.",
        "전생 기록관이 오늘 두 사람 파일을\n열람하다 감탄했다고 합니다.\n기록관도 최애 커플이 있나 봐요.",
        "전생의 현자가 말합니다:\n\"이 인연을 현생에서 꽃 피우지 않으면\n다음 생에도 같은 걱정을 합니다.\"\n미루지 마세요.",
        "오늘 두 사람의 이름을 함께\n소리 내어 부르면 기운이 달라집니다.\n혼자 해보세요. 괜히 설레면 정상입니다.",
    )

    /**
     * Scores outside 1 to 100 are not rejected: below 1 gives HIDDEN_FATE, and the bond clamps
     * keep strength inside its range.
     */
    fun readPastLife(name1: String, name2: String, compatScore: Int): PastLife {
        // 날짜 기반 시드 → 당일 자정에 바뀜
        val today = java.time.LocalDate.now().toEpochDay()
        /**
         * Masking with 0x7FFFFFFF clears the sign bit, so every later % result is non-negative and
         * list indexes stay valid. Because the names are joined in order, swapping name1 and name2
         * usually gives a different seed.
         */
        val baseSeed = (name1 + "♥" + name2).hashCode().and(0x7FFFFFFF)
        val seed = (name1 + "♥" + name2 + "♥" + today).hashCode().and(0x7FFFFFFF)

        // 20~80점에서는 이름 조합에 따라 봉인된 인연이 발동
        val forceHidden = baseSeed % 10 == 7 && compatScore in 20..80

        /**
         * The first matching branch wins, so the thresholds must stay in descending order; a score
         * of 90 fails >= 95 and stops at >= 85, giving DESTINED_FIRST_LOVE.
         */
        val type = when {
            forceHidden -> RelationType.HIDDEN_FATE
            compatScore >= 95 -> RelationType.EMPEROR_EMPRESS
            compatScore >= 85 -> RelationType.DESTINED_FIRST_LOVE
            compatScore >= 75 -> RelationType.WAR_COMRADES
            compatScore >= 65 -> RelationType.MASTER_STUDENT
            compatScore >= 55 -> RelationType.CHILDHOOD_NEIGHBORS
            compatScore >= 45 -> RelationType.SAME_STAR_SOULS
            compatScore >= 35 -> RelationType.UMBRELLA_SHARING
            compatScore >= 25 -> RelationType.UNSENT_LETTER
            compatScore >= 15 -> RelationType.PASSING_FATE
            compatScore >= 5 -> RelationType.RIVALS
            compatScore >= 1 -> RelationType.CAT_AND_BUTLER
            else -> RelationType.HIDDEN_FATE
        }

        /**
         * seed % 11 is 0 to 10, so the offset runs from -5 to +5. A score of 3 is raised to 10 and
         * with offset -5 gives 5. A score of 100 with offset +5 gives 105, which the outer clamp
         * cuts back to 100.
         */
        val bondStrength = (compatScore.coerceIn(10, 100) + (seed % 11 - 5)).coerceIn(5, 100)

        /**
         * Bands follow bond strength, not the relation type. A bond of 75 with seed % 15 = 7 gives
         * "87%", and any bond of 90 or more gives 99.0% to 99.9%.
         */
        val reunionChance = when {
            bondStrength >= 90 -> "99.${seed % 10}%"
            bondStrength >= 70 -> "${80 + seed % 15}%"
            bondStrength >= 50 -> "${60 + seed % 20}%"
            bondStrength >= 30 -> "${40 + seed % 20}%"
            else -> "${20 + seed % 20}%"
        }

        val predictions = listOf(
            "영혼의 반쪽", "부부", "베스트프렌드", "동업자",
            "여행 동반자", "음악 듀오", "카페 단골 커플", "같은 꿈을 꾸는 사이",
            "하늘 아래 유일한 인연", "눈빛만으로 통하는 사이", "한 이불 속 고구마 나눠 먹는 사이",
            "편의점 야식 같이 먹는 사이", "서로 폰 비밀번호 아는 사이",
            "같이 드라마 보며 욕하는 사이", "새벽 3시에 \"자?\" 카톡하는 사이",
        )
        /**
         * With a non-negative seed, the index is always 0 to 14.
         */
        val nextLifePrediction = predictions[seed % predictions.size]
        /**
         * Shifting right by 8 bits before the modulo keeps the message index from always equalling
         * the prediction index, since both lists have 15 entries.
         */
        val dailyMessage = MESSAGES[(seed shr 8) % MESSAGES.size]

        return PastLife(type, bondStrength, reunionChance, nextLifePrediction, dailyMessage)
    }
}
