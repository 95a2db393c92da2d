/*
 * On first use of the object, builds the path of an ADEasy folder at the external storage root,
 * ending with a separator, and passes it to FileHelper.makeParentDirs.
 */
package com.selvinor.adeasy.inner.config

import android.os.Environment
import java.io.File

internal object StorageDir {
    val separator: String = File.separator
    val path: String

    init {
        val environment = Environment.getExternalStorageDirectory()
        path = environment.path + separator + "ADEasy" + separator
        FileHelper.makeParentDirs(path)
    }
}
