// Stand-in for Firebase Remote Config, which no registry here serves. Values come from the
// defaults until fetched values are activated; fetch copies the in-memory server values (empty
// unless something puts them) and both complete as real Tasks (play-services-tasks).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }

        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

class FirebaseRemoteConfig private constructor() {
    /** What the server holds. */
    val serverValues: MutableMap<String, Any> = HashMap()
    private val defaults = HashMap<String, Any>()
    private var fetched: Map<String, Any>? = null
    private var active: Map<String, Any> = emptyMap()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.clear()
        this.defaults.putAll(defaults)
        return Tasks.forResult(null)
    }

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> {
        fetched = HashMap(serverValues)
        return Tasks.forResult(null)
    }

    /** True when fetched values were activated, false when there was nothing new to activate. */
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        fetched = null
        active = values
        return Tasks.forResult(true)
    }

    private fun value(key: String): String? = (active[key] ?: defaults[key])?.toString()

    fun getBoolean(key: String) = value(key)?.lowercase() in setOf("true", "1", "yes", "on")

    fun getLong(key: String) = value(key)?.toDoubleOrNull()?.toLong() ?: 0L

    fun getString(key: String) = value(key) ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
