/*
 * Keeps a static reference to the Application once it is created and registers the app-open ad
 * manager; getInstance throws before onCreate has run.
 */
package com.lordarix.lovedottwo.app.base

import android.app.Application
import ads.AppOpenAdManager

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppOpenAdManager.register(this)
    }

    companion object {
        private var instance: MyApplication? = null

        @JvmStatic
        fun getInstance(): MyApplication = checkNotNull(instance) { "MyApplication is not created yet" }
    }
}
