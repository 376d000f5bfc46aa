/*
 * Inflates the exit dialog layout and collects its six child views into one immutable holder, so
 * callers reach them as fields instead of repeating lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lordarix.lovedottwo.R

/**
 * View binding for res/layout/exit_dialog.xml, written by hand as no binding generator runs here.
 */
class ExitDialogBinding private constructor(
    val root: View,
    val textTitle: TextView,
    val textMain: TextView,
    val imgMyapp: ImageView,
    val btnStore: Button,
    val btnCancel: Button,
    val btnExit: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ExitDialogBinding {
            // With a null parent and attach set to false, the root comes back detached and its XML
            // layout_ attributes are not applied until a parent is supplied.
            val root = inflater.inflate(R.layout.exit_dialog, null, false)
            return ExitDialogBinding(
                root,
                root.findViewById<TextView>(R.id.text_title)!!,
                root.findViewById<TextView>(R.id.text_main)!!,
                root.findViewById<ImageView>(R.id.img_myapp)!!,
                root.findViewById<Button>(R.id.btn_store)!!,
                root.findViewById<Button>(R.id.btn_cancel)!!,
                root.findViewById<Button>(R.id.btn_exit)!!,
            )
        }
    }
}
