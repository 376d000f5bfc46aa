/*
 * Stores couple names, a record of viewing days and a daily dialog-dismissal flag in one
 * app-private SharedPreferences file. Dates are ISO strings from LocalDate.now(), so each "today"
 * check compares against the device's local calendar date. loadCoupleInfo returns null unless both
 * names exist. The creation date is written only on the first save of names. clearAll removes
 * every key, including the viewing history.
 */
package app.daily.loading

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.lordarix.lovedottwo.app.base.MyApplication
import java.time.LocalDate

/**
 * 每日配对 SharedPreferences 封装
 * 负责情侣姓名存储、查看打点、弹窗关闭标记
 */
object DailyCompatPrefs {

    /**
     * The preferences are fetched on every access, not cached. MODE_PRIVATE keeps the file private
     * to the app.
     */
    private val prefs: SharedPreferences
        get() = MyApplication.getInstance().getSharedPreferences("daily_compat", Context.MODE_PRIVATE)

    private const val KEY_MY_NAME   = "my_name"
    private const val KEY_PARTNER   = "partner_name"
    private const val KEY_CREATED   = "created_at"
    private const val KEY_LAST_VIEW = "last_viewed_at"
    /**
     * A set that gains one entry per distinct viewing day; within this object only clearAll
     * removes entries.
     */
    private const val KEY_VIEWED_DATES = "viewed_dates"
    private const val KEY_DIALOG_DISMISSED_DATE = "dialog_dismissed_date"

    // ==================== 情侣姓名 ====================

    fun hasCoupleNames(): Boolean =
        prefs.getString(KEY_MY_NAME, null) != null &&
        prefs.getString(KEY_PARTNER, null) != null

    fun loadCoupleInfo(): CoupleInfo? {
        val my = prefs.getString(KEY_MY_NAME, null) ?: return null
        val partner = prefs.getString(KEY_PARTNER, null) ?: return null
        // createdAt and lastViewedAt fall back to an empty string when missing, for example before
        // the first markViewedToday call.
        return CoupleInfo(
            myName = my,
            partnerName = partner,
            createdAt = prefs.getString(KEY_CREATED, "") ?: "",
            lastViewedAt = prefs.getString(KEY_LAST_VIEW, "") ?: "",
        )
    }

    fun saveCoupleNames(myName: String, partnerName: String) {
        prefs.edit {
            putString(KEY_MY_NAME, myName)
            putString(KEY_PARTNER, partnerName)
            // Reads the already committed value, not the pending edit, so saving names again keeps
            // the original creation date.
            if (prefs.getString(KEY_CREATED, null) == null) {
                putString(KEY_CREATED, LocalDate.now().toString())
            }
        }
    }

    // ==================== 每日查看打点 ====================

    fun isViewedToday(): Boolean {
        val today = LocalDate.now().toString()
        val viewedDates = prefs.getStringSet(KEY_VIEWED_DATES, emptySet()) ?: emptySet()
        return today in viewedDates
    }

    fun markViewedToday() {
        // Copies into a new HashSet because the set returned by getStringSet must not be modified
        // in place.
        val viewedDates = HashSet(prefs.getStringSet(KEY_VIEWED_DATES, emptySet()) ?: emptySet())
        val today = LocalDate.now().toString()
        viewedDates.add(today)
        prefs.edit {
            putStringSet(KEY_VIEWED_DATES, viewedDates)
            // Written in the same edit as the set, so loadCoupleInfo reports the most recent
            // viewing day.
            putString(KEY_LAST_VIEW, today)
        }
    }

    // ==================== 弹窗关闭标记 ====================

    fun isDialogDismissedToday(): Boolean {
        val today = LocalDate.now().toString()
        // An equality test against today, so a flag saved on an earlier day reads as false without
        // any reset.
        return prefs.getString(KEY_DIALOG_DISMISSED_DATE, null) == today
    }

    fun markDialogDismissed() {
        prefs.edit {
            putString(KEY_DIALOG_DISMISSED_DATE, LocalDate.now().toString())
        }
    }

    fun clearAll() {
        prefs.edit { clear() }
    }
}
