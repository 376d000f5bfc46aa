// Stand-in for Firebase Analytics, which no registry here serves: each logged event goes to logcat
// and to a list that a test can read.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "event $name $params")
        events.add(name to (params ?: Bundle()))
    }

    companion object {
        private val shared = FirebaseAnalytics()

        /** Every event logged in this process, in order. */
        @JvmStatic
        val events: MutableList<Pair<String, Bundle>> = java.util.Collections.synchronizedList(ArrayList())

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
