package app.hangul

import com.lordarix.lovedottwo.R

object DrawableRes {
    val ic_notification = R.drawable.ic_notification
}
