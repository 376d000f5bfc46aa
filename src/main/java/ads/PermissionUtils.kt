/*
 * Checks and requests Android runtime permissions. getDeniedPermissions returns the given
 * permissions that are not granted, and it picks the check method by the app's target SDK.
 * requestPermissions forwards a request to the activity when one is given.
 */
package ads

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity

object PermissionUtils {
    @JvmStatic
    fun getDeniedPermissions(context: Context, vararg permissions: String): ArrayList<String> {
        val denied = ArrayList<String>()
        // If the package lookup fails, the target falls back to 0, which sends the check down the
        // pre-Marshmallow path.
        val targetSdkVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo?.targetSdkVersion ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }

        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission)
                }
            }
            return denied
        }

        for (permission in permissions) {
            // For targets below Marshmallow, PermissionChecker is used, which also reports a
            // permission as denied when its app operation is disallowed.
            if (androidx.core.content.PermissionChecker.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                denied.add(permission)
            }
        }
        return denied
    }

    @JvmStatic
    fun requestPermissions(activity: FragmentActivity?, permissions: Array<String>, requestCode: Int) {
        activity ?: return
        if (activity.supportFragmentManager == null) return
        activity.requestPermissions(permissions, requestCode)
    }
}
