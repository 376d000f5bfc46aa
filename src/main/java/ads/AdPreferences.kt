/*
 * Stores ad state in the adjsondata SharedPreferences file: the ad config version and JSON written
 * by AdManager, and an all-unlock timestamp that opens a ten-minute window.
 */
package ads

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.lordarix.lovedottwo.app.base.MyApplication

object AdPreferences {
    /**
     * Looked up on each access, so MyApplication must exist before any call.
     */
    private val prefAd: SharedPreferences
        get() = MyApplication.getInstance().getSharedPreferences("adjsondata", Context.MODE_PRIVATE)

    @JvmStatic
    fun getVersion(): Int = prefAd.getInt("version", 0)
    @JvmStatic
    fun saveVersion(version: Int) = prefAd.edit { putInt("version", version) }
    @JvmStatic
    fun getAdJson(): String = prefAd.getString("ad", "") ?: ""
    @JvmStatic
    fun saveAdJson(json: String) = prefAd.edit { putString("ad", json) }



    fun markAllUnlocked() {
        prefAd.edit { putLong("all_unlock_time", System.currentTimeMillis()) }
    }

    /**
     * Counts down from the stored time: unlocked 4 minutes ago gives 600000 - 240000 = 360000 ms;
     * never unlocked or more than 10 minutes ago gives 0.
     */
    fun getRemainingUnlockMillis(): Long {
        val unlockTime = prefAd.getLong("all_unlock_time", 0L)
        if (unlockTime == 0L) return 0L
        val elapsed = System.currentTimeMillis() - unlockTime
        // The unlock lasts 10 minutes
        val remaining = 600000L - elapsed
        return if (remaining > 0) remaining else 0L
    }

    fun isAllUnlocked(): Boolean = getRemainingUnlockMillis() > 0

    fun getUnlockedTemplates(): Set<String> =
        prefAd.getStringSet("unlocked_templates", emptySet()) ?: emptySet()

}
