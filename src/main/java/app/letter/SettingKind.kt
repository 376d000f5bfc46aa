package app.letter

/** TypingSegment의 표시 스타일 */
internal enum class SettingKind
