package app.letter

import android.content.Context
import com.lordarix.lovedottwo.app.base.MyApplication
import java.time.LocalDate

/**
 * 러브레터 기능용 SharedPreferences 저장소.
 *
 * 키:
 *  - user_name     : 사용자 이름 (등록 완료 여부 판단기준)
 *  - first_date    : ISO-8601 날짜 "YYYY-MM-DD" (이름 등록 시 또는 최초 목록 조회 시 저장)
 *  - read_dates    : 읽은 날짜 목록 StringSet (ISO-8601 날짜 형태로 저장)
 */
object UserPrefs {

    private fun prefs() = MyApplication.getInstance()
        .getSharedPreferences("love_letter", Context.MODE_PRIVATE)

    // ── 사용자 이름 ──────────────────────────────────────────────────

    fun getUserName(): String = prefs().getString("user_name", null) ?: ""

    /**
     * A blank or whitespace-only name counts as not registered.
     */
    fun hasUserName(): Boolean = getUserName().isNotBlank()

    fun saveUserName(name: String) {
        prefs().edit()
            .putString("user_name", name)
            .apply {
                // This `apply` is Kotlin's scope function on the editor, not a commit.
                // `getFirstDate()` reads the stored value, so an existing first_date is never
                // overwritten by renaming.
                if (getFirstDate() == null) putString("first_date", LocalDate.now().toString())
            }
            .apply()
    }

    fun clearUserName() {
        prefs().edit().remove("user_name").apply()
    }

    // ── 날짜 ─────────────────────────────────────────────────────────

    fun getFirstDate(): LocalDate? {
        val s = prefs().getString("first_date", null) ?: return null
        // An unparseable stored value yields null, so `getRecentDates` treats it as missing and
        // stores today instead.
        return runCatching { LocalDate.parse(s) }.getOrNull()
    }

    /**
     * 오늘부터 first_date까지 최대 30일의 날짜 목록 반환 (최신순).
     * first_date가 없으면 이름이 등록된 경우에만 오늘을 기준으로 저장하고, 아니면 빈 목록.
     */
    fun getRecentDates(): List<LocalDate> {
        val first = getFirstDate() ?: run {
            if (!hasUserName()) return emptyList()
            LocalDate.now().also {
                prefs().edit().putString("first_date", it.toString()).apply()
            }
        }
        val today = LocalDate.now()
        val result = mutableListOf<LocalDate>()
        var d = today
        var count = 0
        // Inclusive of first_date and capped at 30. If first_date is 3 days ago, this gives 4
        // dates, today first. If first_date is in the future, the list is empty.
        while (!d.isBefore(first) && count < 30) {
            result.add(d)
            d = d.minusDays(1)
            count++
        }
        return result
    }

    // ── 읽음 여부 ────────────────────────────────────────────────────

    fun getReadDates(): Set<String> =
        HashSet(prefs().getStringSet("read_dates", emptySet()) ?: emptySet())

    fun markRead(date: LocalDate) {
        val set = HashSet(getReadDates())
        set.add(date.toString())
        prefs().edit().putStringSet("read_dates", set).apply()
    }

    /** 오늘 날짜를 이미 읽었으면 true */
    fun isReadToday(): Boolean = getReadDates().contains(LocalDate.now().toString())
}
