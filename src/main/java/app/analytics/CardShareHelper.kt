/*
 * Draws a view into a bitmap and saves it as a JPEG in an images folder under the app cache. It
 * then sends the file through an ACTION_SEND intent addressed to a single package, using a
 * FileProvider content URI.
 */
package app.analytics

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.lordarix.lovedottwo.app.base.MyApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CardShareHelper {

    /**
     * 카드 이미지를 JPEG로 저장한 후 카카오톡으로 공유한다.
     */
    @JvmStatic
    fun shareCardImage(activity: FragmentActivity, view: View) {
        // The bitmap takes the view's current size, so the view must already be laid out with
        // nonzero width and height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        try {
            val fileName = "lovedot_${System.currentTimeMillis()}.jpg"
            val instance = MyApplication.getInstance()
            val cachePath = File(instance.cacheDir, "images")
            cachePath.mkdirs()
            val stream = FileOutputStream("$cachePath/$fileName")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()

            val newFile = File(cachePath, fileName)
            // The authority must match a provider declared as the package name plus ".provider"
            // whose paths include the cache images folder.
            val contentUri: Uri = FileProvider.getUriForFile(
                instance,
                instance.packageName + ".provider",
                newFile
            )

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpg"
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            intent.setPackage("com.kakao.talk")
            intent.putExtra(Intent.EXTRA_TITLE, "www")
            activity.startActivity(intent)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
