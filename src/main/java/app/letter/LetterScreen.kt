package app.letter

/** 편지 화면 단계: 이름 등록 → 날짜 목록 → 편지 여는 중 → 광고 → 편지 */
enum class LetterScreen { REGISTER, LIST, OPENING, AD_BREAK, LETTER }
