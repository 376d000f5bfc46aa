/*
 * Shows the app recommendation screen for this package and finishes the activity when that
 * screen's back action fires.
 */
package com.lordarix.lovedottwo.app.base

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.renderAppRecommendScreen

class MoreAppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            renderAppRecommendScreen(packageName, onBack = ::finish)
        }
    }
}
