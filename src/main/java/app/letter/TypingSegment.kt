package app.letter

/**
 * Data class, so segments with equal text, style and extraInt compare equal.
 */
internal data class TypingSegment(
    val text: String,
    /** 세그먼트 표시 스타일 */
    val style: SettingKind,
    val extraInt: Int = 0
)
