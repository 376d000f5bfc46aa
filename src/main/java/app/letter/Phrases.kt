package app.letter

/** 메인 편지 배너 문구 (SuggestionGenerator의 목록에서 뽑음) */
object Phrases {
    /** 초성 코드 하나 */
    fun likerGroup(): String = SuggestionGenerator.initials.random()

    /** 운세 문장의 앞부분 */
    fun letterPreview(): String = SuggestionGenerator.fortunes.random().split(" ").take(3).joinToString(" ")
}
