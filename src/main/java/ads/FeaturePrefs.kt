/*
 * Keeps a one-time free trial flag and a set of unlocked feature keys in the fun_feature_pref
 * SharedPreferences file.
 */
package ads

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.lordarix.lovedottwo.app.base.MyApplication

object FeaturePrefs {

    private val prefs: SharedPreferences
        get() = MyApplication.getInstance()
            .getSharedPreferences("fun_feature_pref", Context.MODE_PRIVATE)

    fun isFreeTrialUsed(): Boolean =
        prefs.getBoolean("free_trial_used", false)

    fun isFeatureUnlocked(featureKey: String): Boolean {
        val unlocked = prefs.getStringSet("unlocked_features", emptySet()) ?: emptySet()
        return featureKey in unlocked
    }

    fun markFreeTrialUsed() {
        prefs.edit { putBoolean("free_trial_used", true) }
    }

    fun unlockFeature(featureKey: String) {
        // Copied into a new set before adding, since the set returned by getStringSet must not be
        // modified; adding a key already present leaves the set unchanged.
        val current = prefs.getStringSet("unlocked_features", emptySet())
            ?.toMutableSet() ?: mutableSetOf()
        current.add(featureKey)
        prefs.edit { putStringSet("unlocked_features", current) }
    }

}
