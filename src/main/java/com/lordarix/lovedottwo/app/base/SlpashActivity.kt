/*
 * Shows the splash composable, waits 1.5 seconds, then starts MainActivity and finishes itself so
 * back does not return here. The wait runs in lifecycleScope, so it is cancelled if the activity
 * is destroyed first.
 */
package com.lordarix.lovedottwo.app.base

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.base.SplashScreen
import com.lordarix.lovedottwo.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SlpashActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SplashScreen() }
        lifecycleScope.launch {
            delay(SPLASH_MILLIS)
            startActivity(Intent(this@SlpashActivity, MainActivity::class.java))
            finish()
        }
    }

    companion object {
        private const val SPLASH_MILLIS = 1500L
    }
}
