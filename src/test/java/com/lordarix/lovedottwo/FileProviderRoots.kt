package com.lordarix.lovedottwo

import androidx.core.content.FileProvider

/** FileProvider keeps its roots in a static map: drop the data dir of an earlier test before a share. */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
