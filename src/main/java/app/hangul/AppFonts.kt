package app.hangul

import com.lordarix.lovedottwo.R

object AppFonts {
    val jua = R.font.jua
}
