/*
 * Runs the app's ad setup and exit dialog as one shared instance. start stores the activity and
 * fetches Remote Config; after fetch and activation, or after a failed fetch, applyRemoteConfig
 * sets the interstitial frequency and content rating. When ads are enabled and the remote
 * ad_version is newer than the stored one, it also copies the appinfo/ad Firestore document into
 * AdPreferences. Every path then posts the refresh_app_dynimic_ad event and builds the exit dialog
 * from the stored JSON, which showDialog later shows, or the task is finished when no dialog
 * exists.
 */
package ads

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lordarix.lovedottwo.R
import databinding.ExitDialogBinding
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.lordarix.lovedottwo.app.vo.AppInfoAd

class AdManager private constructor() {
    /**
     * Set by start and kept afterwards; fetchRemoteConfig requires it, and the exit dialog is
     * built on it.
     */
    private var activity: Activity? = null
    private var rootView: View? = null
    /**
     * Set only by showExitDialog and cleared by exitApp; while null, showDialog finishes the task
     * instead of showing anything.
     */
    private var dialog: Dialog? = null
    private var container: RelativeLayout? = null
    private var firstShow = true
    private var impressionCount = 0
    /**
     * Replaced by interstitial_frequency from Remote Config, clamped to at least 1.
     */
    private var frequency = 5
    /**
     * Always G, PG or T; AppOpenAdManager reads it for each ad request.
     */
    private var contentRating = "T"

    /**
     * Counts calls and returns true on every frequency-th one, then restarts the count; with
     * frequency 2 the calls give false, true, false, true.
     */
    fun shouldShowAd(): Boolean {
        impressionCount++
        if (impressionCount >= frequency) {
            impressionCount = 0
            return true
        }
        return false
    }

    fun showDialog() {
        val dlg = dialog
        if (dlg != null) {
            if (container != null) {
                if (firstShow) {
                    firstShow = false
                }
                container!!.visibility = View.VISIBLE
            }
            dlg.show()
        } else {
            // With no dialog built, the app's task is finished directly.
            activity?.finishAffinity()
        }
    }

    private fun fetchAdConfig(adVersion: Long) {
        val appInfoRef = FirebaseFirestore.getInstance().document("appinfo/ad")
        // Success and failure both post the refresh event and rebuild the exit dialog, so
        // listeners run whether or not the document arrived.
        appInfoRef.get().addOnSuccessListener { documentSnapshot ->
            try {
                if (documentSnapshot != null && documentSnapshot.exists()) {
                    val appInfoAd = documentSnapshot.toObject(
                        AppInfoAd::class.java
                    )

                    // Stored as JSON so showExitDialog can rebuild AppInfoAd later without
                    // Firestore.
                    AdPreferences.saveAdJson(Gson().toJson(appInfoAd))
                }
                // Saved even when the document is missing, so it is not requested again until
                // ad_version grows.
                AdPreferences.saveVersion(adVersion.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                RxBus.get().post("refresh_app_dynimic_ad", "")
                showExitDialog()
            }
        }.addOnFailureListener {
            // Offline or refused: the stored JSON stays, and the version is fetched again next start.
            RxBus.get().post("refresh_app_dynimic_ad", "")
            showExitDialog()
        }
    }

    private fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A zero minimum interval lets every start fetch from the server instead of reusing a
        // cached result.
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0).build()
        )
        // Defaults answer the getters when nothing was fetched: ads off, version 0, frequency 2.
        val defaults = HashMap<String, Any>()
        defaults["use"] = false
        defaults["ad_version"] = 0
        defaults["interstitial_frequency"] = 2L
        remoteConfig.setDefaultsAsync(defaults)
        // requireNotNull throws if start has not set the activity; the completion listener is tied
        // to that activity.
        remoteConfig.fetch(0)
            .addOnCompleteListener(requireNotNull(activity)) { task ->
                onRemoteConfigFetched(remoteConfig, task)
            }
    }

    private fun onRemoteConfigFetched(
        remoteConfig: FirebaseRemoteConfig,
        task: Task<Void?>,
    ) {
        // On failure the values already in place, defaults or an earlier activation, are applied
        // anyway, so startup still reaches the exit dialog.
        if (task.isSuccessful) {
            Log.d("AdManager", "Fetch succeeded")
            remoteConfig.activate().addOnCompleteListener { activateTask ->
                onRemoteConfigActivated(remoteConfig, activateTask)
            }
        } else {
            Log.e("AdManager", "Fetch failed: ${task.exception}")
            applyRemoteConfig(remoteConfig)
        }
    }

    private fun onRemoteConfigActivated(
        remoteConfig: FirebaseRemoteConfig,
        activateTask: Task<Boolean?>,
    ) {
        if (activateTask.isSuccessful) {
            Log.d("AdManager", "Activate succeeded")
        }
        // Applied whether or not activation succeeded.
        applyRemoteConfig(remoteConfig)
    }

    private fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        val isUse = remoteConfig.getBoolean("use")
        val adVersion = remoteConfig.getLong("ad_version")
        // For example 0 or a negative value becomes 1, so shouldShowAd then returns true on every
        // call.
        frequency = remoteConfig.getLong("interstitial_frequency").toInt().coerceAtLeast(1)
        val adRating = remoteConfig.getString("ad_content_rating")
        // Case is ignored and anything outside G, PG and T, including an empty value, falls back
        // to T; pg becomes PG, MA becomes T.
        contentRating = adRating.uppercase()
            .takeIf { it in setOf("G", "PG", "T") }
            ?: "T"
        Log.d("AdManager", "isUse: $isUse")
        Log.d("AdManager", "adVersion: $adVersion")
        Log.d("AdManager", "interstitialFrequency: $frequency")
        Log.d("AdManager", "adContentRating: $contentRating")
        // The ad JSON is refetched only when the remote version is newer than the stored one. The
        // version is stored once the fetch succeeds, so a failed fetch is tried again.
        if (isUse && adVersion > AdPreferences.getVersion()) {
            fetchAdConfig(adVersion)
        } else {
            RxBus.get().post("refresh_app_dynimic_ad", "")
            showExitDialog()
        }
    }

    fun showExitDialog() {
        // If the stored JSON parses to null, or start never set an activity, no dialog is built
        // and the dialog field keeps its earlier value.
        val appInfoAd = Gson().fromJson(
            AdPreferences.getAdJson(),
            AppInfoAd::class.java,
        )
        val safeActivity = activity
        if (appInfoAd == null) return
        if (safeActivity == null) return
        val dialogBinding = ExitDialogBinding.inflate(safeActivity.layoutInflater)
        rootView = dialogBinding.root
        val currentPackageName = safeActivity.packageName
        rootView?.findViewById<View>(R.id.ad_view)?.visibility = View.GONE
        dialogBinding.textTitle.text = "앱을 종료 하시겠습니까?"
        val exit = appInfoAd.exit
        // The content is picked in order: the exit entry when shown and pointing at another
        // package, else a random applist entry for another package, else LocalAdManager.
        if (exit != null && exit.isShow && exit.pakage != currentPackageName) {
            dialogBinding.textMain.text = exit.content
            dialogBinding.textMain.visibility = View.VISIBLE
            Glide.with(safeActivity)
                .load(exit.imglink)
                .into(dialogBinding.imgMyapp)
            dialogBinding.imgMyapp.setOnClickListener {
                openExitLink(exit, it)
            }
        } else {
            // A null or empty applist, or one that lists only this package, yields null.
            val listedApp = appInfoAd.maypp?.applist
                ?.filter { it.pakage != currentPackageName }
                ?.randomOrNull()
            if (listedApp != null) {
                dialogBinding.textMain.text = listedApp.content
                dialogBinding.textMain.visibility = View.VISIBLE
                Glide.with(safeActivity)
                    .load(listedApp.imglink)
                    .into(dialogBinding.imgMyapp)
                dialogBinding.imgMyapp.setOnClickListener {
                    openAppLink(listedApp, it)
                }
            } else {
                LocalAdManager.bindAd(
                    activity = safeActivity,
                    imgView = dialogBinding.imgMyapp,
                    textView = dialogBinding.textMain,
                )
                dialogBinding.textMain.text = "다른 재미있는 앱도 만나보세요!"
                dialogBinding.textMain.visibility = View.VISIBLE
            }
        }
        val exitDialog = Dialog(safeActivity, R.style.ExitDialogTheme)
        exitDialog.setContentView(dialogBinding.root)
        exitDialog.setCancelable(true)
        // Width is 90 percent of the screen, for example 972 px on a 1080 px display; height
        // follows the content.
        exitDialog.window?.setLayout(
            (safeActivity.resources.displayMetrics.widthPixels * 0.9).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Replaces any earlier dialog; the Cancel and Exit listeners read this field only when
        // clicked.
        dialog = exitDialog
        dialogBinding.btnStore.setOnClickListener {
            openStoreLink(it)
        }
        dialogBinding.btnCancel.setOnClickListener {
            dismissDialog(it)
        }
        dialogBinding.btnExit.setOnClickListener {
            exitApp(safeActivity, it)
        }
    }

    private fun openExitLink(exit: AppInfoAd.Exit, view: View) {
        AppUtil.openUrl(exit.link ?: "")
    }

    private fun openAppLink(list: AppInfoAd.MyApp.AppList, view: View) {
        AppUtil.openUrl(list.link ?: "")
    }

    private fun openStoreLink(view: View) {
        AppUtil.openUrl("https://play.google.com/store/apps/details?id=com.example.app")
    }

    private fun dismissDialog(view: View) {
        dialog?.dismiss()
    }

    /**
     * Clearing the field means a later showDialog finishes the task directly.
     */
    private fun exitApp(safeActivity: Activity, v: View) {
        dialog?.dismiss()
        dialog = null
        safeActivity.finishAffinity()
    }

    fun getContentRating(): String = contentRating

    fun start(context: Activity) {
        activity = context
        fetchRemoteConfig()
    }

    companion object {
        @Volatile
        private var instance: AdManager? = null

        fun getInstance(): AdManager {
            // Double-checked locking: the volatile field lets the unlocked read see a fully built
            // instance, and the lock ensures only one is created.
            return instance ?: synchronized(AdManager::class.java) {
                instance ?: AdManager().also { instance = it }
            }
        }
    }

}
