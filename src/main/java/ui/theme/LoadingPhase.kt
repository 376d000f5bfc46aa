/*
 * Holds the app's fixed card themes as enum constants. Each constant bundles a Korean display
 * title, a score color and a CardColors built from eight Color values plus one background Brush.
 * Every value is a literal, so a theme's look changes only by editing its entry here. Declaration
 * order sets each constant's ordinal and the order of entries, so a theme added anywhere but the
 * end shifts the ordinals of those after it.
 */
package ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 카드 테마. 스페셜/기본 구분은 ThemeCatalog 의 specialStyles / standardStyles 가 정한다.
 */
enum class LoadingPhase(val title: String, val scoreColor: Color, val colors: CardColors) {
    /**
     * CardColors receives its nine arguments by position, so every entry must keep the same order:
     * eight colors followed by the brush. Swapping two colors still compiles but hands each to a
     * different CardColors parameter.
     */
    SIGNATURE_PINK("시그니처 핑크", Color(0xFFF05F92), CardColors(
        Color(0xFFF05F92), Color(0xFF3B2314), Color(0x993B2314), Color(0xFFF05F92), Color(0xFF3D61AD),
        Color(0xFFF05F92), Color(0xFFF05F92), Color.White,
        Brush.verticalGradient(listOf(Color(0xFFFFE4EC), Color(0xFFFFF0F3))))),
    /**
     * linearGradient without start or end offsets runs from the top-left to the bottom-right
     * corner of the area it fills, with its three colors spaced evenly along that diagonal;
     * GOLD_CARD uses the same form.
     */
    HOLOGRAM("홀로그램", Color(0xFF8B5CF6), CardColors(
        Color(0xFF8B5CF6), Color(0xFF312E81), Color(0xFF6366F1), Color(0xFFEC4899), Color(0xFF3B82F6),
        Color(0xFFEC4899), Color(0xFF8B5CF6), Color(0xCCFFFFFF),
        Brush.linearGradient(listOf(Color(0xFFC7D2FE), Color(0xFFFBCFE8), Color(0xFFA5F3FC))))),
    /**
     * scoreColor is set on its own rather than taken from CardColors. Here it differs from the
     * first CardColors argument, as it also does for Y2K_BUBBLE, STRAWBERRY_MILK, NEON_BUTTERFLY,
     * CHOCOLATE and GOLD_CARD, while the other ten entries repeat one literal in both places.
     */
    CHERRY_BLOSSOM("벚꽃", Color(0xFFEC4899), CardColors(
        Color(0xFFF472B6), Color(0xFF6B2140), Color(0xFF9D4B6E), Color(0xFFF9A8D4), Color(0xFF7C3AED),
        Color(0xFFDB2777), Color(0xFFF472B6), Color(0xE6FFFFFF),
        Brush.verticalGradient(listOf(Color(0xFFFDF2F8), Color(0xFFFBCFE8))))),
    /**
     * verticalGradient lays its colors from the top edge down to the bottom edge, so in each
     * two-color entry the first listed color sits at the top.
     */
    DARK_STAR("다크 스타", Color(0xFFFACC15), CardColors(
        Color(0xFFFACC15), Color.White, Color(0xFFCBD5E1), Color(0xFFFACC15), Color(0xFF93C5FD),
        Color(0xFFF9A8D4), Color(0xFFFACC15), Color(0xFF1E293B),
        Brush.verticalGradient(listOf(Color(0xFF0F172A), Color(0xFF312E81))))),
    Y2K_BUBBLE("Y2K 버블", Color(0xFFC026D3), CardColors(
        Color(0xFF06B6D4), Color(0xFF1E1B4B), Color(0xFF6B21A8), Color(0xFFF0ABFC), Color(0xFF0891B2),
        Color(0xFFC026D3), Color(0xFF7C3AED), Color(0xCCFFFFFF),
        Brush.linearGradient(listOf(Color(0xFFA5F3FC), Color(0xFFF0ABFC))))),
    MOONLIGHT("달빛", Color(0xFFFDE68A), CardColors(
        Color(0xFFFDE68A), Color(0xFFF8FAFC), Color(0xFFBFDBFE), Color(0xFFFDE68A), Color(0xFFBFDBFE),
        Color(0xFFFBCFE8), Color(0xFFFDE68A), Color(0xFF1E293B),
        Brush.verticalGradient(listOf(Color(0xFF1E3A8A), Color(0xFF0F172A))))),
    STRAWBERRY_MILK("딸기우유", Color(0xFFE11D48), CardColors(
        Color(0xFFFB7185), Color(0xFF881337), Color(0xFFBE123C), Color(0xFFF43F5E), Color(0xFFE11D48),
        Color(0xFFFB7185), Color(0xFFF43F5E), Color.White,
        Brush.verticalGradient(listOf(Color(0xFFFFE4E6), Color(0xFFFFF1F2))))),
    /**
     * This is the only horizontalGradient: its five colors are spread evenly from the left edge to
     * the right, at 0, 0.25, 0.5, 0.75 and 1 of the width.
     */
    RAINBOW_GLITTER("무지개 글리터", Color(0xFF7C3AED), CardColors(
        Color(0xFF7C3AED), Color(0xFF1F2937), Color(0xFF4B5563), Color(0xFFF59E0B), Color(0xFF2563EB),
        Color(0xFFDB2777), Color(0xFF7C3AED), Color(0xE6FFFFFF),
        Brush.horizontalGradient(listOf(Color(0xFFFCA5A5), Color(0xFFFDE68A), Color(0xFFA7F3D0), Color(0xFF93C5FD), Color(0xFFC4B5FD))))),
    VINTAGE_POLAROID("빈티지 폴라로이드", Color(0xFF8B5E3C), CardColors(
        Color(0xFF8B5E3C), Color(0xFF3B2314), Color(0xFF7C6A58), Color(0xFFB45309), Color(0xFF1E3A8A),
        Color(0xFF9F1239), Color(0xFFB91C1C), Color(0xFFFFFDF7),
        Brush.verticalGradient(listOf(Color(0xFFF5F0E6), Color(0xFFE7DCC8))))),
    NEON_BUTTERFLY("네온 나비", Color(0xFFFF3C8E), CardColors(
        Color(0xFFF0ABFC), Color.White, Color(0xFFC4B5FD), Color(0xFF22D3EE), Color(0xFF22D3EE),
        Color(0xFFFF7AC6), Color(0xFFF0ABFC), Color(0xFF1A1038),
        Brush.verticalGradient(listOf(Color(0xFF0B0B1E), Color(0xFF2E1065))))),
    COTTON_CANDY("솜사탕", Color(0xFFEC4899), CardColors(
        Color(0xFFEC4899), Color(0xFF4C1D95), Color(0xFF6D28D9), Color(0xFF60A5FA), Color(0xFF3B82F6),
        Color(0xFFEC4899), Color(0xFFA855F7), Color(0xCCFFFFFF),
        Brush.linearGradient(listOf(Color(0xFFFBCFE8), Color(0xFFBFDBFE))))),
    KOREAN_AWARD("시상식", Color(0xFFD4AF37), CardColors(
        Color(0xFFD4AF37), Color(0xFFFFF7E0), Color(0xFFE7D6A5), Color(0xFFD4AF37), Color(0xFFFDE68A),
        Color(0xFFFDE68A), Color(0xFFB91C1C), Color(0xFF292524),
        Brush.verticalGradient(listOf(Color(0xFF7F1D1D), Color(0xFF1C1917))))),
    TAROT("타로", Color(0xFFFBBF24), CardColors(
        Color(0xFFFBBF24), Color(0xFFFEF3C7), Color(0xFFC4B5FD), Color(0xFFFBBF24), Color(0xFFA5B4FC),
        Color(0xFFF9A8D4), Color(0xFFFBBF24), Color(0xFF2E1065),
        Brush.verticalGradient(listOf(Color(0xFF1E1B4B), Color(0xFF4C1D95))))),
    CHOCOLATE("초콜릿", Color(0xFFF48FB1), CardColors(
        Color(0xFFD7A86E), Color(0xFFFFF8E1), Color(0xFFD7CCC8), Color(0xFFF48FB1), Color(0xFFFFE0B2),
        Color(0xFFF8BBD0), Color(0xFFD7A86E), Color(0xFF4E342E),
        Brush.verticalGradient(listOf(Color(0xFF5D4037), Color(0xFF3E2723))))),
    GOLD_CARD("골드 카드", Color(0xFFB8860B), CardColors(
        Color(0xFF7A5C00), Color(0xFF3B2F00), Color(0xFF6B5B2A), Color(0xFFB8860B), Color(0xFF1E3A8A),
        Color(0xFF9F1239), Color(0xFF7A5C00), Color(0xE6FFFDF0),
        Brush.linearGradient(listOf(Color(0xFFFDE68A), Color(0xFFD4AF37), Color(0xFFB8860B))))),
    /**
     * The trailing comma after this last entry is legal in Kotlin and lets another constant be
     * appended without editing this line.
     */
    CARTOON("카툰", Color(0xFFFF5722), CardColors(
        Color(0xFFFF5722), Color(0xFF212121), Color(0xFF616161), Color(0xFFFF4081), Color(0xFF2196F3),
        Color(0xFFFF4081), Color(0xFFFF5722), Color.White,
        Brush.verticalGradient(listOf(Color(0xFFFFF59D), Color(0xFFFFFDE7))))),
}
