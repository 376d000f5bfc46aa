/*
 * Opens links, checks installed packages and shares the app through Android intents, starting
 * links from the MyApplication context.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import com.lordarix.lovedottwo.app.base.MyApplication

object AppUtil {

    /**
     * An https link opens only when its host is in this set, compared in lowercase.
     */
    private val trustedHosts = setOf(
        "play.google.com",
        "market.android.com",
        "www.youtube.com",
        "youtube.com",
        "youtu.be",
    )
    private val allowedSchemes = setOf("market", "https")

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which becomes
            // false.
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val scheme = (uri.scheme ?: "").lowercase()
        val host = (uri.host ?: "").lowercase()
        if (scheme !in allowedSchemes || (scheme == "https" && host !in trustedHosts)) {
            Log.w("AppUtil", "Blocked non-Play Store URL: $url")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        MyApplication.getInstance().startActivity(intent)
    }

    @JvmStatic
    fun shareApp(activity: Activity, packageName: String, text: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // The Play Store link for packageName follows the text after a newline.
            putExtra(
                Intent.EXTRA_TEXT, text + "\n " +
                        "https://play.google.com/store/apps/details?id=${packageName}"
            )
        }
        activity.startActivity(Intent.createChooser(shareIntent, "share your friend"))
    }

}
